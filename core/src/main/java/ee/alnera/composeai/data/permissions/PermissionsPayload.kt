package ee.alnera.composeai.data.permissions

import kotlinx.serialization.Serializable

/**
 * `compose/permissions` payload: simulated grant state per permission in
 * `grants`, and the permissions that have been queried in `queried`.
 */
@Serializable
public data class PermissionsPayload(
  public val grants: Map<String, PermissionGrantWire>,
  public val queried: List<String>,
)
