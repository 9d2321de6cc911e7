/*
 * Describes one capture's settings as a serializable record, where any absent field decodes to its
 * default value.
 */
package ee.alnera.composeai.cli

import ee.alnera.composeai.discovery.ScrollCapture
import kotlinx.serialization.Serializable

@Serializable
data class Capture(
  val advanceTimeMillis: Long? = null,
  val scroll: ScrollCapture? = null,
  val renderOutput: String = "",
  val optional: Boolean = false,
)
