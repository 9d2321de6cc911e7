/*
 * Holds a serializable scale and rotation, and reports it as scaled or rotated only when values
 * differ from identity by more than small tolerances.
 */
package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

@Serializable
data class LayoutInspectorTransform(
  val scaleX: Float = 1f,
  val scaleY: Float = 1f,
  val rotationDegrees: Float = 0f,
) {
  /**
   * For example, scaleX 1.0005 is not scaled because its 0.0005 difference is below EPSILON.
   */
  val scaled: Boolean
    get() = kotlin.math.abs(scaleX - 1f) > EPSILON || kotlin.math.abs(scaleY - 1f) > EPSILON

  /**
   * Rotations of half a degree or less, in either direction, do not count as rotated.
   */
  val rotated: Boolean
    get() = kotlin.math.abs(rotationDegrees) > ROTATION_EPSILON_DEGREES

  companion object {
    const val EPSILON = 0.001f
    const val ROTATION_EPSILON_DEGREES = 0.5f
  }
}
