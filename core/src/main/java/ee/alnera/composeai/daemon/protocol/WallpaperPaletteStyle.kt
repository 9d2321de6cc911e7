/*
 * Enumerates the dynamic-colour palette styles that can be derived from a wallpaper seed.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Dynamic-color palette style derived from a wallpaper seed. */
@Serializable
enum class WallpaperPaletteStyle {
  /**
   * Each constant is serialized by its SerialName, so renaming a constant leaves its wire form
   * unchanged.
   */
  @SerialName("tonalSpot") TONAL_SPOT,
  @SerialName("vibrant") VIBRANT,
  @SerialName("expressive") EXPRESSIVE,
  @SerialName("neutral") NEUTRAL,
  @SerialName("fidelity") FIDELITY,
  @SerialName("content") CONTENT,
  @SerialName("monochrome") MONOCHROME,
}
