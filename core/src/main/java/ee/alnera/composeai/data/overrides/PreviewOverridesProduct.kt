package ee.alnera.composeai.data.overrides

/**
 * Named constants for the `compose/overrides` product.
 */
object PreviewOverridesProduct {
  /** The `kind` tag for the product. */
  const val KIND = "compose/overrides"

  /** The producer's `schemaVersion`. */
  const val SCHEMA_VERSION = 1
}
