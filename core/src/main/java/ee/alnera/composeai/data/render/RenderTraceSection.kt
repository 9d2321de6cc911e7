package ee.alnera.composeai.data.render

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One aggregated trace section: call count and total, mean and max duration in microseconds. */
@Serializable
public data class RenderTraceSection(
  val name: String,
  val category: String,
  val count: Int,
  @SerialName("totalUs") val totalMicros: Long,
  @SerialName("meanUs") val meanMicros: Long,
  @SerialName("maxUs") val maxMicros: Long,
)
