/*
 * Serializable render request: preview names, a tier, and an optional reason and overrides, both
 * null when left out.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class RenderNowParams(
  val previews: List<String>,
  val tier: RenderTier,
  val reason: String? = null,
  val overrides: PreviewOverrides? = null,
)
