package ee.alnera.composeai.data.overrides

import kotlinx.serialization.Serializable

/**
 * The decoded shape of a `compose/overrides` payload.
 *
 * An empty declaration list is valid; [declarations] defaults to empty when
 * the field is absent.
 */
@Serializable
data class PreviewOverridesPayload(
  val declarations: List<PreviewOverrideDeclaration> = emptyList(),
)
