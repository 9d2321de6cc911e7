package ee.alnera.composeai.xr

import kotlinx.serialization.Serializable

/** 3D size in dp. */
@Serializable
data class Size3dDp(
    val width: Int,
    val height: Int,
    val depth: Int = 0,
)
