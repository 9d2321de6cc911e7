package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.PreviewOverrides

/**
 * Layers these (inbound) overrides over [base]: each field set here wins and unset ones fall back
 * to [base]; named overrides merge, inbound entries winning per key. Null only when both are null.
 */
fun PreviewOverrides?.layeredOver(base: PreviewOverrides?): PreviewOverrides? {
  if (this == null || base == null) return this ?: base
  return PreviewOverrides(
    material3Theme = material3Theme ?: base.material3Theme,
    focus = focus ?: base.focus,
    gestures = gestures ?: base.gestures,
    keyboard = keyboard ?: base.keyboard,
    touchOverlay = touchOverlay ?: base.touchOverlay,
    themeProvider = themeProvider ?: base.themeProvider,
    namedOverrides = namedOverrides?.let { base.namedOverrides.orEmpty() + it } ?: base.namedOverrides,
    pseudolocale = pseudolocale ?: base.pseudolocale,
  )
}
