package ee.alnera.composeai.daemon.history

import kotlinx.serialization.Serializable

/**
 * Subset of an accessibility node: its `ref` and its `boundsInScreen`.
 */
@Serializable
internal data class A11yNodeMirror(
  val ref: String? = null,
  val boundsInScreen: String? = null,
)
