package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Per-render wallpaper-derived dynamic-color driver.
 *
 * @property seedColor the wallpaper-derived seed colour.
 */
@Serializable
data class WallpaperOverride(
  val seedColor: String,
  val isDark: Boolean? = null,
  val paletteStyle: WallpaperPaletteStyle? = null,
  val contrastLevel: Double? = null,
)
