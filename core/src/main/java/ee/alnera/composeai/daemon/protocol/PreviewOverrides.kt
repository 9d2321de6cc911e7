package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Per-render overrides that the preview-override extensions plan from. Every field is optional;
 * [namedOverrides] carries the values of declared overrides and knobs by seed key.
 */
@Serializable
data class PreviewOverrides(
  val material3Theme: Material3ThemeOverrides? = null,
  val focus: FocusOverride? = null,
  val gestures: GestureOverride? = null,
  val keyboard: KeyboardOverride? = null,
  val touchOverlay: Boolean? = null,
  /** Fully qualified name of a theme wrapper to render the preview in. */
  val themeProvider: String? = null,
  val namedOverrides: Map<String, PreviewOverrideValue>? = null,
  /** Locale tag whose pseudolocale, if it names one, is applied to the content. */
  val pseudolocale: String? = null,
) {
  /** These overrides with [tag] as the pseudolocale source; a null or blank tag changes nothing. */
  fun withPseudolocaleFrom(tag: String?): PreviewOverrides =
    if (tag.isNullOrBlank()) this else copy(pseudolocale = tag)
}
