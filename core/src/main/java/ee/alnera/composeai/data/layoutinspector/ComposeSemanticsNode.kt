package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/** One node of a Compose semantics tree, with its bounds in pixels and its children. */
@Serializable
data class ComposeSemanticsNode(
  val id: String,
  val bounds: LayoutInspectorBounds,
  val label: String? = null,
  val role: String? = null,
  val testTag: String? = null,
  val children: List<ComposeSemanticsNode> = emptyList(),
)
