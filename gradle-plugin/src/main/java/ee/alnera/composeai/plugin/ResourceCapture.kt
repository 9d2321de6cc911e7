package ee.alnera.composeai.plugin

import ee.alnera.composeai.discovery.ResourceVariant
import kotlinx.serialization.Serializable

/**
 * Per-capture metadata.
 *
 * `variant` is optional, so entries without a `variant` field deserialize with `null` here.
 */
@Serializable
public data class ResourceCapture(
    val variant: ResourceVariant? = null,
    val renderOutput: String = "",
    val cost: Float = 1f,
)
