/*
 * The requests a parent sends to a pool worker, one JSON line each, tagged by "type".
 */
package ee.alnera.composeai.daemon.pool

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal sealed interface WorkerRequest {
  /** Render [payload] (the host's `key=value;` payload) within [timeoutMs]. */
  @Serializable
  @SerialName("render")
  data class Render(val id: Long, val payload: String, val timeoutMs: Long) : WorkerRequest

  /** Replace the user class loaders so recompiled preview classes are picked up. */
  @Serializable @SerialName("swap") data object Swap : WorkerRequest

  @Serializable @SerialName("shutdown") data object Shutdown : WorkerRequest
}
