package ee.alnera.composeai.xr

import kotlinx.serialization.Serializable

/**
 * Serializable description of a spatial environment. Only `kind` is required;
 * every other field is optional and defaults to null.
 */
@Serializable
data class SpatialEnvironment(
    val kind: String,
    val color: String? = null,
    val texture: String? = null,
    val preset: String? = null,
    val sky: String? = null,
    val horizon: String? = null,
    val floor: String? = null,
    val glow: Double? = null,
)
