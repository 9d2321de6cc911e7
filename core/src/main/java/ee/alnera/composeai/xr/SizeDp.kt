package ee.alnera.composeai.xr

import kotlinx.serialization.Serializable

/** 2D size in dp. */
@Serializable data class SizeDp(val width: Int, val height: Int)
