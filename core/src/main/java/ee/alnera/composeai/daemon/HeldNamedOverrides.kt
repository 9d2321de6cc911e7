/*
 * The named overrides of an interactive Start command arrive as plain strings; the override
 * extensions read them as typed PreviewOverrideValues.
 */
package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.PreviewOverrideValue

object HeldNamedOverrides {
  /** Each value as the narrowest type it reads as: bool, int, float, `#`-colour, else string; null when empty. */
  fun decode(named: Map<String, String>): Map<String, PreviewOverrideValue>? =
    named.takeIf { it.isNotEmpty() }?.mapValues { (_, raw) ->
      raw.toBooleanStrictOrNull()?.let { PreviewOverrideValue.BooleanValue(it) }
        ?: raw.toIntOrNull()?.let { PreviewOverrideValue.IntValue(it) }
        ?: raw.toFloatOrNull()?.let { PreviewOverrideValue.FloatValue(it) }
        ?: if (raw.startsWith("#")) PreviewOverrideValue.ColorValue(raw) else PreviewOverrideValue.StringValue(raw)
    }
}
