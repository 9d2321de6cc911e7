package ee.alnera.composeai.data.render

/**
 * Resolves the ARGB color behind an `@Preview` render from the annotation's `showBackground` /
 * `backgroundColor` fields and the effective `uiMode`. `clearBackground` forces transparency,
 * then an explicit `backgroundColor` wins, otherwise `showBackground` maps night to the dark
 * fallback and day to white.
 */
object PreviewBackground {
  const val TRANSPARENT_ARGB = 0x00000000
  const val DAY_ARGB = 0xFFFFFFFF.toInt()
  const val NIGHT_ARGB = 0xFF1C1B1F.toInt()
  /**
   * Android's uiMode packs night state into bits 4-5; masking first ignores the type bits, so 0x21
   * still counts as night.
   */
  private const val UI_MODE_NIGHT_MASK = 0x30
  private const val UI_MODE_NIGHT_YES = 0x20

  fun isNight(uiMode: Int): Boolean =
    (uiMode and UI_MODE_NIGHT_MASK) == UI_MODE_NIGHT_YES

  fun resolveArgbForUiMode(
    showBackground: Boolean,
    backgroundColor: Long,
    uiMode: Int,
    clearBackground: Boolean = false,
  ): Int =
    resolveArgb(
      showBackground = showBackground,
      backgroundColor = backgroundColor,
      night = isNight(uiMode),
      clearBackground = clearBackground,
    )

  fun resolveArgb(
    showBackground: Boolean,
    backgroundColor: Long,
    night: Boolean,
    clearBackground: Boolean = false,
  ): Int {
    // Checked first so clearBackground overrides even an explicit color.
    if (clearBackground) return TRANSPARENT_ARGB
    // Any nonzero backgroundColor wins even when showBackground is false; toInt keeps the low 32
    // bits, so 0xFFFF0000 gives opaque red.
    if (backgroundColor != 0L) return backgroundColor.toInt()
    if (!showBackground) return TRANSPARENT_ARGB
    return if (night) NIGHT_ARGB else DAY_ARGB
  }
}
