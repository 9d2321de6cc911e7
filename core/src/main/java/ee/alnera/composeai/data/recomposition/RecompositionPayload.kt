package ee.alnera.composeai.data.recomposition

import kotlinx.serialization.Serializable

/**
 * The compose/recomposition product: how often each scope recomposed. In `delta` mode it carries
 * the client's frame stream and the sequence number of this delta; snapshots carry neither.
 */
@Serializable
data class RecompositionPayload(
  val mode: String,
  val frameStreamId: String? = null,
  val inputSeq: Long? = null,
  val nodes: List<RecompositionNode> = emptyList(),
)

/** One recompose scope ([nodeId], hex), how often it recomposed, and why. */
@Serializable
data class RecompositionNode(
  val nodeId: String,
  val count: Int,
  val reason: InvalidationReason,
)

/** Why a scope recomposed: a state it read changed, its parameters changed, both, or not known. */
@Serializable
enum class InvalidationReason {
  STATE_READ,
  PARAMETER_CHANGE,
  BOTH,
  UNKNOWN,
}
