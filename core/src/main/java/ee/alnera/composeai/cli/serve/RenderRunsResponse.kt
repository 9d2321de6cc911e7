package ee.alnera.composeai.cli.serve

import kotlinx.serialization.Serializable

/** Render-runs wire payload: the run list plus the revision count. */
@Serializable
data class RenderRunsResponse(
    val schema: String = "compose-preview-render-runs/v1",
    val runs: List<RenderRunDto>,
    val revisions: Int,
)
