package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/** One path of a vector graphic: SVG path data with optional fill and stroke. */
@Serializable
data class LayoutInspectorVectorPath(
  val pathData: String,
  val fillColor: String? = null,
  val strokeColor: String? = null,
  val strokeWidth: Float? = null,
)
