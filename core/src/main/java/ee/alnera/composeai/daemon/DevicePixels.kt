/*
 * Device helpers shared by the render engine and the renderer: round-screen detection from a
 * `@Preview(device = …)` string, and half-up pixel rounding.
 */
package ee.alnera.composeai.daemon

import java.util.Locale
import kotlin.math.floor

/**
 * Whether a `@Preview(device = …)` string describes a round screen. Explicit `isRound` / `shape`
 * parameters of a `spec:` string win; otherwise the name or spec text is checked for round hints.
 */
fun isRoundDevice(device: String?): Boolean {
  if (device.isNullOrBlank()) return false
  // `Locale.ROOT` keeps lowercasing independent of the default locale, so `isRound` always becomes
  // `isround` for the key checks below.
  val lower = device.lowercase(Locale.ROOT)
  if (lower.startsWith("spec:")) {
    // For example, `spec:width=384dp,height=384dp,isRound=true` gives {width=384dp, height=384dp,
    // isround=true}. Entries without `=` are dropped, and for a repeated key `toMap` keeps the
    // last value.
    val params =
      lower
        .removePrefix("spec:")
        .split(',')
        .mapNotNull { entry ->
          entry
            .split('=', limit = 2)
            .takeIf { it.size == 2 }
            ?.let { values -> values[0].trim() to values[1].trim() }
        }
        .toMap()
    // An explicit key settles the answer even when it says not round. For example, `isround=false`
    // returns false without reaching the substring fallback.
    if (params.containsKey("isround") || params.containsKey("shape")) {
      return params["isround"] == "true" || params["shape"] == "round"
    }
  }
  // The fallback catches device ids such as a name containing `_round`, as well as non-`spec:`
  // strings that still embed the round parameters.
  return lower.contains("_round") || lower.contains("isround=true") || lower.contains("shape=round")
}

/**
 * Rounds at `.5` half-up, matching Compose `Density.roundToPx`'s `floor(this + 0.5f).toInt()`,
 * and never returns less than 1.
 */
internal fun Float.roundHalfUpPx(): Int = floor(this + 0.5f).toInt().coerceAtLeast(1)
