package ee.alnera.composeai.data.permissions

/**
 * Compose `compose/permissions` product spec: simulated runtime-permission grants.
 */
public object Material3PermissionsProduct {
  /**
   * Same string as the product named in the doc comment; change both together.
   */
  public const val KIND: String = "compose/permissions"
  public const val SCHEMA_VERSION: Int = 1
}
