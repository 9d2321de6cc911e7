package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Per-field override carrying the host's current preview-harness ambient state across the
 * daemon wire.
 */
@Serializable
public data class AmbientOverride(
  @SerialName("state") val state: AmbientStateOverride,
  @SerialName("burnInProtectionRequired") val burnInProtectionRequired: Boolean? = null,
  @SerialName("deviceHasLowBitAmbient") val deviceHasLowBitAmbient: Boolean? = null,
  /** Pinned clock in epoch millis. */
  @SerialName("updateTimeMillis") val updateTimeMillis: Long? = null,
  /** Override for the host's ambient idle timeout window (milliseconds). */
  @SerialName("idleTimeoutMs") val idleTimeoutMs: Long? = null,
)
