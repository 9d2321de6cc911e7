package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Wire model for the screen discovery tree.
 */

@Serializable
data class ScreenDocument(
  val name: String,
  val root: ScreenNode,
  val state: List<ScreenState> = emptyList(),
)
