/*
 * Defines the replies a pool worker sends back as a closed set that kotlinx.serialization encodes
 * polymorphically, with each variant's SerialName as its tag.
 */
package ee.alnera.composeai.daemon.pool

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal sealed interface WorkerResponse {
  @Serializable
  @SerialName("ready")
  data class Ready(val slot: Int, val pid: Long) : WorkerResponse

  @Serializable
  @SerialName("bootFailed")
  data class BootFailed(val slot: Int, val message: String) : WorkerResponse

  @Serializable
  @SerialName("result")
  data class Result(val dto: RenderResultDto) : WorkerResponse

  @Serializable
  @SerialName("failed")
  data class Failed(val id: Long, val message: String) : WorkerResponse

  /**
   * Ok has no fields, so it is a singleton object and only its tag is written.
   */
  @Serializable @SerialName("ok") data object Ok : WorkerResponse
}
