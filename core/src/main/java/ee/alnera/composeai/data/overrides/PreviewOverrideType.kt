package ee.alnera.composeai.data.overrides

/**
 * Wire type tags for override declarations, kept as plain strings rather than
 * an enum.
 */
object PreviewOverrideType {
  /**
   * Exact lowercase strings matter; a tag outside this set matches none of these constants.
   */
  const val STRING = "string"
  const val INT = "int"
  const val FLOAT = "float"
  const val BOOL = "bool"
  const val COLOR = "color"
}
