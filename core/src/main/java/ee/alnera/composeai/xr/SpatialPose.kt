package ee.alnera.composeai.xr

import kotlinx.serialization.Serializable

/** A pose: translation in dp and rotation as a unit quaternion (identity by default). */
@Serializable
data class SpatialPose(
  val x: Float = 0f,
  val y: Float = 0f,
  val z: Float = 0f,
  val qx: Float = 0f,
  val qy: Float = 0f,
  val qz: Float = 0f,
  val qw: Float = 1f,
)
