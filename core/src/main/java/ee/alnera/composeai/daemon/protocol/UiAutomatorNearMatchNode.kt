package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** The node closest to an unmatched UIAutomator selector; every field is optional. */
@Serializable
data class UiAutomatorNearMatchNode(
  val text: String? = null,
  val contentDescription: String? = null,
  val testTag: String? = null,
  val className: String? = null,
  val boundsInScreen: String? = null,
)
