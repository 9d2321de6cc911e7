package ee.alnera.composeai.data.gestures

/**
 * Wire constants for `ee.alnera.composeai.data.gestures`.
 */
object Material3GestureProduct {
  /** Schema version of these payloads. */
  const val SCHEMA_VERSION = 1

  /** Product kind of these payloads. */
  const val KIND = "compose/gestures"
}
