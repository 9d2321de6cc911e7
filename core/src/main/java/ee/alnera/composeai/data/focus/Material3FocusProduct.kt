/*
 * Defines two compile-time constants: a kind string and a schema version number.
 */
package ee.alnera.composeai.data.focus

object Material3FocusProduct {
  const val KIND = "compose/focus"
  const val SCHEMA_VERSION = 1
}
