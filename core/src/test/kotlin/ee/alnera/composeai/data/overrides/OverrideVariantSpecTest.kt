/*
 * Checks how override declarations build seed keys, and how a named variant turns its string seeds
 * into typed override values keyed by seed key.
 */
package ee.alnera.composeai.data.overrides

import ee.alnera.composeai.daemon.protocol.PreviewOverrideValue
import org.junit.Assert.assertEquals
import org.junit.Test

class OverrideVariantSpecTest {
  @Test
  fun seedKeyAddsTheIndexOnlyWhenSet() {
    // Without an index, seedKey is the bare key; index 2 appends "[2]".
    val declaration = PreviewOverrideDeclaration(key = "title", type = PreviewOverrideType.STRING, default = PreviewOverrideValue.StringValue(""))
    assertEquals("title", declaration.seedKey)
    assertEquals("title[2]", declaration.copy(index = 2).seedKey)
  }

  @Test
  fun namedOverridesKeepParsedSeedsAndTheLastPerKey() {
    // The count seeds show that a later parsable seed replaces an earlier one (7 over 3), while
    // the unparsable "seven" is dropped instead of replacing 7. The indexed chip lands under
    // chip[1], and the seed with the unrecognised type "enum" yields no entry.
    val spec = OverrideVariantSpec(
      name = "dense",
      seeds = listOf(
        OverrideSeed("count", PreviewOverrideType.INT, "3"),
        OverrideSeed("count", PreviewOverrideType.INT, "7"),
        OverrideSeed("count", PreviewOverrideType.INT, "seven"),
        OverrideSeed("chip", PreviewOverrideType.BOOL, "true", index = 1),
        OverrideSeed("scale", PreviewOverrideType.FLOAT, "1.5"),
        OverrideSeed("tint", PreviewOverrideType.COLOR, "#FF0000FF"),
        OverrideSeed("mode", "enum", "A"),
      ),
    )
    assertEquals(
      mapOf(
        "count" to PreviewOverrideValue.IntValue(7),
        "chip[1]" to PreviewOverrideValue.BooleanValue(true),
        "scale" to PreviewOverrideValue.FloatValue(1.5f),
        "tint" to PreviewOverrideValue.ColorValue("#FF0000FF"),
      ),
      spec.toNamedOverrides(),
    )
    // A variant with no seeds gives an empty map.
    assertEquals(emptyMap<String, PreviewOverrideValue>(), OverrideVariantSpec("empty").toNamedOverrides())
  }
}
