package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Focus capture: the control at [tabIndex] in tab order takes focus; [pressed] also holds it
 * pressed and [overlay] draws the focus overlay on the output.
 */
@Serializable
data class FocusCapture(
  val tabIndex: Int? = null,
  val pressed: Boolean = false,
  val overlay: Boolean = false,
)
