package ee.alnera.composeai.daemon.protocol

/**
 * Pointer kind sent by the client; parsing never fails, so any unrecognised string is treated as
 * touch input.
 */
enum class InteractivePointerType {
  MOUSE,
  TOUCH,
  PEN;

  companion object {
    /** Case-insensitive; missing or unknown values fall back to [TOUCH]. */
    fun parse(wire: String?): InteractivePointerType = when (wire?.trim()?.lowercase()) {
      "mouse" -> MOUSE
      "pen" -> PEN
      else -> TOUCH
    }
  }
}
