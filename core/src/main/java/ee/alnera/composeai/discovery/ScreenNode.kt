package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** One composable call of a screen tree: its [callable], named arguments and [children]. */
@Serializable
data class ScreenNode(
  val callable: String,
  val named: Map<String, ScreenValue> = emptyMap(),
  val children: List<ScreenNode> = emptyList(),
)
