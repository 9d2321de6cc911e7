/*
 * The wire form of a RenderResult inside a worker's Result frame.
 */
package ee.alnera.composeai.daemon.pool

import ee.alnera.composeai.daemon.RenderResult
import kotlinx.serialization.Serializable

@Serializable
internal data class RenderResultDto(
  val id: Long,
  val classLoaderHashCode: Int,
  val classLoaderName: String,
  val pngPath: String? = null,
  val metrics: Map<String, Long>? = null,
) {
  companion object {
    fun of(result: RenderResult): RenderResultDto =
      RenderResultDto(result.id, result.classLoaderHashCode, result.classLoaderName, result.pngPath, result.metrics)
  }
}
