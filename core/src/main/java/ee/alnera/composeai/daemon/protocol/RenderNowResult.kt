/*
 * Serializable reply that splits the requested previews into queued names and rejected entries.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class RenderNowResult(
  val queued: List<String>,
  val rejected: List<RejectedRender>,
)
