/*
 * Describes one render capture as a kotlinx-serializable value in which every field has a default.
 */
package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

@Serializable
data class RenderResourceCapture(
  val variant: RenderResourceVariant? = null,
  val renderOutput: String = "",
  val cost: Float = 1f,
  val filmstripFractions: List<Float> = emptyList(),
)
