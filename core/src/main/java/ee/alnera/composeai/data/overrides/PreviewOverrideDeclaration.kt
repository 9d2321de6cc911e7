package ee.alnera.composeai.data.overrides

import ee.alnera.composeai.daemon.protocol.PreviewOverrideValue
import kotlinx.serialization.Serializable

/**
 * A single override declaration for a preview. The [current] override value
 * is carried on the row when present.
 */
@Serializable
data class PreviewOverrideDeclaration(
  val key: String,
  val type: String,
  val label: String = key,
  val default: PreviewOverrideValue,
  val current: PreviewOverrideValue? = null,
  val index: Int? = null,
  val suggestions: List<String> = emptyList(),
  val googleFonts: Boolean = false,
  /**
   * The options offered for this declaration. Empty when none were supplied.
   */
  val options: List<PreviewOverrideOption> = emptyList(),
  /**
   * True when [options] is the complete set of choices.
   */
  val optionsExhaustive: Boolean = false,
) {
  /**
   * Stable identity per override declaration. Combines [key] + [index] so
   * multiple instances of the same key don't collide.
   */
  val seedKey: String get() = if (index == null) key else "$key[$index]"
}
