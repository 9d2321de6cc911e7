/*
 * Serializes each staleness cause under a camelCase @SerialName, so the JSON carries e.g.
 * fileChanged rather than FILE_CHANGED.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Why the daemon's classpath went stale. */
@Serializable
enum class ClasspathDirtyReason {
  @SerialName("fingerprintMismatch") FINGERPRINT_MISMATCH,
  @SerialName("fileChanged") FILE_CHANGED,
  @SerialName("manifestMissing") MANIFEST_MISSING,
}
