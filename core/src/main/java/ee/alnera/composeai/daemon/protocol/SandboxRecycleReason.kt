/*
 * Serializes the five recycle causes under camelCase @SerialName strings that travel on the wire;
 * constants can be renamed freely.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Why a sandbox was killed and recreated. */
@Serializable
enum class SandboxRecycleReason {
  @SerialName("heapCeiling") HEAP_CEILING,
  @SerialName("renderCount") RENDER_COUNT,
  @SerialName("leakSuspected") LEAK_SUSPECTED,
  @SerialName("classpathChanged") CLASSPATH_CHANGED,
  @SerialName("manual") MANUAL,
}
