package ee.alnera.composeai.data.keyboard

/**
 * Identifies keyboard data products by kind and schema version.
 */
object Material3KeyboardProduct {
  const val KIND: String = "compose/keyboard"
  /**
   * Bump when the keyboard data format changes; pair with KIND.
   */
  const val SCHEMA_VERSION: Int = 1
}
