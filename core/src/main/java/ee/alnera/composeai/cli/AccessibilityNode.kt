package ee.alnera.composeai.cli

import kotlinx.serialization.Serializable

/**
 * A single accessibility node.
 *
 * Layout is surfaced only via [boundsInScreen].
 *
 * @property ref navigation id for this node, or `null` when it has none.
 * @property label the accessibility text for this node.
 * @property role semantic role, or `null` when no role is set.
 * @property states the node's state descriptions; empty by default.
 * @property merged true when this node is a merged cluster whose [label] covers its descendants;
 *   `true` by default.
 * @property boundsInScreen the node's bounds in screen coordinates, kept as a string.
 */
@Serializable
data class AccessibilityNode(
  val label: String,
  val ref: String? = null,
  val role: String? = null,
  val states: List<String> = emptyList(),
  val merged: Boolean = true,
  val boundsInScreen: String,
)
