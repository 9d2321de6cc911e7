package ee.alnera.composeai.daemon.history

import kotlinx.serialization.Serializable

/**
 * Serializable mirror of an accessibility hierarchy payload. Only the node
 * list is carried.
 */
@Serializable
internal data class A11yHierarchyPayloadMirror(
  val nodes: List<A11yNodeMirror> = emptyList(),
)
