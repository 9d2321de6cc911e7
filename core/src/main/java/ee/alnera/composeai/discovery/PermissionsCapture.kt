package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Permission grant state for a preview capture, keyed by permission name.
 */
@Serializable
public data class PermissionsCapture(
    val grants: Map<String, PermissionGrantCaptureState> = emptyMap(),
)
