/*
 * Checks RenderTarget's JSON encoding and the merge done by PreviewOverrides.layeredOver. Targets
 * are encoded under a "target" discriminator, and every kind must decode back to an equal value.
 * Defaults are omitted, unknown keys are skipped and an unknown target name is rejected.
 */
package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.FocusOverride
import ee.alnera.composeai.daemon.protocol.PreviewOverrideValue
import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RenderTargetTest {
  @Test
  fun targetsRoundTripUnderTheTargetDiscriminator() {
    val preview = RenderTarget.Preview(
      previewId = "a.b.Card",
      overrides = PreviewOverrides(
        focus = FocusOverride.Builder().apply { tabIndex = 2 }.build(),
        namedOverrides = mapOf("label" to PreviewOverrideValue.StringValue("Hi")),
      ),
    )
    val encoded = RenderTarget.encode(preview)
    // Only the set field tabIndex appears under focus, and a string override carries its own
    // "kind" tag.
    assertEquals(
      """{"target":"preview","previewId":"a.b.Card","overrides":{"focus":{"tabIndex":2},""" +
        """"namedOverrides":{"label":{"kind":"string","value":"Hi"}}}}""",
      encoded,
    )
    val spec = RenderTarget.Spec(RenderSpec(id = "p", className = "C", functionName = "f", widthPx = 10, heightPx = 20, density = 2f))
    // Each of the four target kinds must survive encode followed by decode unchanged.
    listOf(preview, spec, RenderTarget.Stub(), RenderTarget.Forensic("out.json", listOf("slots")))
      .forEach { assertEquals(it, RenderTarget.decode(RenderTarget.encode(it))) }
    // Defaults are left out, and unknown keys from newer peers are ignored.
    assertEquals("""{"target":"stub"}""", RenderTarget.encode(RenderTarget.Stub()))
    assertEquals(RenderTarget.Forensic("o"), RenderTarget.decode("""{"target":"forensic","outPath":"o","extra":1}"""))
    // An unknown discriminator throws IllegalArgumentException rather than falling back to some
    // default kind.
    assertThrows(IllegalArgumentException::class.java) { RenderTarget.decode("""{"target":"video"}""") }
  }

  @Test
  fun inboundOverridesLayerOverTheBase() {
    val base = PreviewOverrides(
      touchOverlay = true,
      themeProvider = "a.Theme",
      namedOverrides = mapOf("x" to PreviewOverrideValue.IntValue(1), "y" to PreviewOverrideValue.IntValue(2)),
    )
    val inbound = PreviewOverrides(themeProvider = "b.Theme", namedOverrides = mapOf("y" to PreviewOverrideValue.IntValue(3)))
    // Inbound wins field by field. themeProvider comes from inbound, and touchOverlay is kept from
    // base because inbound leaves it unset. namedOverrides merge per key, so x stays 1 and y
    // becomes 3.
    val merged = inbound.layeredOver(base)!!
    assertEquals(true, merged.touchOverlay)
    assertEquals("b.Theme", merged.themeProvider)
    assertEquals(mapOf("x" to PreviewOverrideValue.IntValue(1), "y" to PreviewOverrideValue.IntValue(3)), merged.namedOverrides)
    // layeredOver works on a null receiver: null over base gives base, and null over null stays
    // null.
    assertEquals(base, null.layeredOver(base))
    assertEquals(null, null.layeredOver(null))
  }
}
