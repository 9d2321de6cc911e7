/*
 * Serializable two-value grant state; renaming a constant changes its encoded name.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

@Serializable
public enum class PermissionGrantCaptureState {
    GRANTED,
    DENIED,
}
