package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/** Rendering style for an adaptive-icon preview. */
@Serializable
public enum class RenderAdaptiveStyle {
  /** Foreground + background composited; full color. */
  FULL_COLOR,
  /** Monochrome themed icon, light wallpaper. */
  THEMED_LIGHT,
  /** Monochrome themed icon, dark wallpaper. */
  THEMED_DARK,
  /** No `<adaptive-icon>` — legacy `mipmap-*` bitmaps only. */
  LEGACY,
}
