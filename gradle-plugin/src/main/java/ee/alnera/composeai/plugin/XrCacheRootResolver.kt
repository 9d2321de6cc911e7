package ee.alnera.composeai.plugin

import java.util.function.BiFunction

/**
 * XDG_CACHE_HOME (or ~/.cache); empty when neither is set.
 */
internal object XrCacheRootResolver : BiFunction<String, String, String> {
  override fun apply(xdg: String, home: String): String =
    when {
      // A non-blank XDG value wins even when home is also set.
      xdg.isNotBlank() -> xdg
      home.isNotBlank() -> "$home/.cache"
      else -> ""
    }
}
