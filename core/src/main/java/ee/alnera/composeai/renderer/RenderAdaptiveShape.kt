package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/** Foreground/background shape mask applied when rendering an adaptive-icon preview. */
@Serializable
public enum class RenderAdaptiveShape {
  /**
   * Constant names form the serialized value, so renaming changes the format.
   */
  CIRCLE,
  SQUIRCLE,
  ROUNDED_SQUARE,
  SQUARE,
}
