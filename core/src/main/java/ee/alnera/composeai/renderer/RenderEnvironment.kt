package ee.alnera.composeai.renderer

import android.content.Context
import android.graphics.Typeface

/**
 * Pixel devices name their system fonts (Google Sans and friends) in font XML and `fontFamily`
 * attributes; the emulated framework lacks them, so each alias resolves to sans-serif.
 */
object PixelSystemFontAliases {
  private val ALIASES = listOf("google-sans", "google-sans-text", "google-sans-medium", "google-sans-text-medium", "google-sans-display")

  fun seedSystemFonts() {
    runCatching {
      val field = Typeface::class.java.getDeclaredField("sSystemFontMap").apply { isAccessible = true }
      @Suppress("UNCHECKED_CAST")
      val map = field.get(null) as? MutableMap<String, Typeface> ?: return
      val sans = map["sans-serif"] ?: Typeface.SANS_SERIF
      ALIASES.forEach { map.putIfAbsent(it, sans) }
    }
  }
}

/** Initializes emoji2's EmojiCompat when the preview's class path has it (probed by name). */
object EmojiCompatRenderSupport {
  @Volatile private var initialized = false

  fun ensureInitialized(context: Context) {
    if (initialized) return
    initialized = true
    runCatching {
      Class.forName("androidx.emoji2.text.EmojiCompat").getMethod("init", Context::class.java).invoke(null, context)
    }
  }
}
