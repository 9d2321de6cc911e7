package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/**
 * Vector geometry made of [paths] in a coordinate space described by `viewportWidth` and
 * `viewportHeight`.
 *
 * @property fromDrawCapture True when this geometry came from a captured draw block.
 * @property vectorName Optional display name for the geometry.
 */
@Serializable
data class LayoutInspectorVectorGraphic(
  val viewportWidth: Float,
  val viewportHeight: Float,
  val paths: List<LayoutInspectorVectorPath>,
  val fromDrawCapture: Boolean = false,
  val vectorName: String? = null,
)
