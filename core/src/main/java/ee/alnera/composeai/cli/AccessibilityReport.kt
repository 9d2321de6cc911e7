package ee.alnera.composeai.cli

import kotlinx.serialization.Serializable

/**
 * Serialized per module; status is optional and defaults to null when absent.
 */
@Serializable
data class AccessibilityReport(
  val module: String,
  val entries: List<AccessibilityEntry>,
  val status: String? = null,
)
