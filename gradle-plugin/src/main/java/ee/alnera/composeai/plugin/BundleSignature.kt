package ee.alnera.composeai.plugin

import kotlinx.serialization.Serializable

/** One signature over a bundle digest. */
@Serializable
public data class BundleSignature(
  public val keyId: String,
  public val algorithm: String = "ed25519",
  public val digest: String,
  public val signature: String,
  public val producer: String? = null,
  public val provenance: BundleProvenance? = null,
)
