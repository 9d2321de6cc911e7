package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/** Edges of a box in pixels. */
@Serializable
data class LayoutInspectorBounds(
  val left: Int,
  val top: Int,
  val right: Int,
  val bottom: Int,
)
