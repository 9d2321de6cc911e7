/*
 * Checks rules over decoded remote compose operations. It covers float words that carry an id in a
 * NaN payload, header fields read from property lists with legacy fallbacks, and ids taken from
 * text style property lists. Wire enums must reject values outside their known set.
 */
package ee.alnera.composeai.rcplayer.protocol

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RcOperationRulesTest {
  @Test
  fun floatWordReferencesOnlyNaNPayloads() {
    // Under IEEE 754, 0x7FC00005 is a quiet NaN, and its low payload bits give the id 5. Infinity
    // and ordinary floats such as 1.5 carry no id.
    assertEquals(5, RcFloatWord(0x7FC00005).referencedId)
    assertNull(RcFloatWord(0x7F800000).referencedId) // +infinity
    assertNull(RcFloatWord.literal(1.5f).referencedId)
    // literal must keep a NaN's exact bits, payload included.
    assertEquals(0x7FC00009, RcFloatWord.literal(java.lang.Float.intBitsToFloat(0x7FC00009)).bits)
  }

  @Test
  fun headerFallsBackToLegacyFields() {
    val version = RcVersion(1, 0, 0)
    // Without header properties the header is not modern. Width and capabilities come from the
    // legacy fields, density is 1.0, and the density behaviour is the legacy one.
    val legacy = RcHeader(version, legacyWidth = 320, legacyCapabilities = 4L)
    assertFalse(legacy.modern)
    assertEquals(320, legacy.width)
    assertEquals(1.0f, legacy.density)
    assertEquals(RcHeader.DENSITY_BEHAVIOR_LEGACY, legacy.densityBehavior)
    assertEquals(4L, legacy.capabilities)

    // The second DOC_HEIGHT (999) is ignored, so the first occurrence wins. A DOC_WIDTH given as a
    // float leaves the width at 256, and the long under key -1 is what capabilities reports.
    val modern = RcHeader(
      version,
      listOf(
        RcHeaderProperty(RcHeader.DOC_WIDTH, RcHeaderValue.FloatValue(RcFloatWord.literal(100f))),
        RcHeaderProperty(RcHeader.DOC_HEIGHT, RcHeaderValue.IntValue(480)),
        RcHeaderProperty(RcHeader.DOC_HEIGHT, RcHeaderValue.IntValue(999)),
        RcHeaderProperty(RcHeader.DOC_DENSITY_AT_GENERATION, RcHeaderValue.FloatValue(RcFloatWord.literal(2.5f))),
        RcHeaderProperty(-1, RcHeaderValue.LongValue(8L)),
      ),
    )
    assertTrue(modern.modern)
    assertEquals(256, modern.width)
    assertEquals(480, modern.height)
    assertEquals(2.5f, modern.density)
    assertEquals(8L, modern.capabilities)
  }

  @Test
  fun textIdsTakeTheLastIntProperty() {
    // Key 1 is read from the last IntValue carrying it, skipping the FloatValue, so 11 wins over
    // 10. Key 24 gives the animation id, here -1, and no entry sets textStyleId, so it is null.
    val text = RcCoreText(
      1,
      listOf(
        RcTextStyleProperty.IntValue(1, 10),
        RcTextStyleProperty.FloatValue(1, RcFloatWord.literal(3f)),
        RcTextStyleProperty.IntValue(1, 11),
        RcTextStyleProperty.IntValue(24, -1),
      ),
    )
    assertEquals(11, text.componentId)
    assertEquals(-1, text.animationId)
    assertNull(text.textStyleId)

    // The same last-wins rule applies in a style: the later key 1 entry gives styleId 4, and key
    // 24 gives parentStyleId 2.
    val style = RcTextStyle(listOf(RcTextStyleProperty.IntValue(1, 3), RcTextStyleProperty.IntValue(24, 2), RcTextStyleProperty.IntValue(1, 4)))
    assertEquals(4, style.styleId)
    assertEquals(2, style.parentStyleId)
  }

  @Test
  fun wireEnumsRejectUnknownValues() {
    // Values outside the known set throw IllegalArgumentException instead of mapping to a
    // fallback.
    assertEquals(RcMultiClickType.DOUBLE, RcMultiClickType.fromWire(2))
    assertThrows(IllegalArgumentException::class.java) { RcMultiClickType.fromWire(3) }

    // The second argument must fit the type: TYPE_NONE accepts -1 but not 5, TYPE_STRING wraps -1
    // as a text value, and type 4 is rejected outright.
    assertEquals(RcHostNamedActionValue.None, RcHostNamedActionValue.fromWire(RcHostNamedActionValue.TYPE_NONE, -1))
    assertEquals(RcHostNamedActionValue.TextValue(-1), RcHostNamedActionValue.fromWire(RcHostNamedActionValue.TYPE_STRING, -1))
    assertThrows(IllegalArgumentException::class.java) { RcHostNamedActionValue.fromWire(RcHostNamedActionValue.TYPE_NONE, 5) }
    assertThrows(IllegalArgumentException::class.java) { RcHostNamedActionValue.fromWire(4, 0) }
  }
}
