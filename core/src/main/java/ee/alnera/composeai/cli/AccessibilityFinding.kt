package ee.alnera.composeai.cli

import kotlinx.serialization.Serializable

/** One accessibility check result: its severity level, check type and message. */
@Serializable
data class AccessibilityFinding(
  val level: String,
  val type: String,
  val message: String,
)
