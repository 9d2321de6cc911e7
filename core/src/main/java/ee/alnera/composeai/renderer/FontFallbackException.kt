package ee.alnera.composeai.renderer

/**
 * Thrown when a preview falls back to the platform default font (Roboto) because a downloadable-font
 * request couldn't be satisfied.
 *
 * The message says how to fix it (warm the font cache or allow egress), how to downgrade it to a
 * warning (`-Dcomposeai.fonts.failOnFallback=false`), and lists which families/weights didn't resolve.
 */
class FontFallbackException(fallbacks: List<FontResolutionDiagnostics.FontFallback>) :
    RuntimeException(
        "Downloadable font(s) fell back to the platform default (Roboto), so this preview " +
            "would render in the wrong typeface. Warm the font cache (composeai.fonts.cacheDir) " +
            "or allow egress to fonts.googleapis.com + fonts.gstatic.com; set " +
            "-Dcomposeai.fonts.failOnFallback=false to allow the fallback as a warning instead. " +
            "Unresolved: " +
            fallbacks.joinToString("; ") { "${it.family} (weight=${it.weight}" +
                (if (it.italic) ", italic" else "") + ") — ${it.reason}" },
    )
