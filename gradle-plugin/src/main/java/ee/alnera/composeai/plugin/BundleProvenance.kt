package ee.alnera.composeai.plugin

import kotlinx.serialization.Serializable

/**
 * Provenance attached to a bundle signature. `attestation` is optional and
 * defaults to null.
 */
@Serializable
public data class BundleProvenance(
  public val type: String,
  public val identity: String,
  public val attestation: String? = null,
)
