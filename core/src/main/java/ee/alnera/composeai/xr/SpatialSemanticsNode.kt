package ee.alnera.composeai.xr

import ee.alnera.composeai.data.layoutinspector.ComposeSemanticsNode
import kotlinx.serialization.Serializable

/**
 * One node of the spatial hierarchy.
 */
@Serializable
public data class SpatialSemanticsNode(
  /** Stable identity. */
  val id: String,
  /** Kind discriminator string. */
  val kind: String,
  /** A11y label, when known. */
  val label: String? = null,
  /** Pose in the root's coordinate space. */
  val poseInRoot: SpatialPose,
  /** Declared size in [Size3dDp]. */
  val sizeDp: Size3dDp,
  /**
   * The semantics tree of the panel content, when retained. `null` when no content is retained.
   */
  val panelContent: ComposeSemanticsNode? = null,
  /** Child nodes. */
  val children: List<SpatialSemanticsNode> = emptyList(),
)
