/*
 * Checks operation codecs against the wire format. Each value encodes through RcWireWriter and
 * must decode back equal from RcWireReader. Bad enum values fail on both sides, and truncated
 * input reports the field and byte offset where it ran out. The opcode inventory must name each
 * constant in RcOpcodes.
 */
package ee.alnera.composeai.rcplayer.protocol

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RcWireCodecTest {
  /**
   * Also checks that the value's own opcode matches the codec spec's, and returns the bytes so a
   * caller can compare exact layouts.
   */
  private fun <T : RcOperation> roundTrip(codec: RcOperationCodec<T>, value: T): ByteArray {
    val writer = RcWireWriter()
    codec.encode(writer, value)
    val bytes = writer.toByteArray()
    assertEquals(value, codec.decode(RcWireReader(bytes)))
    assertEquals(value.opcode, codec.spec.opcode)
    return bytes
  }

  @Test
  fun sixCodecsRoundTripInWireOrder() {
    val width = roundTrip(WidthModifierCodec, RcWidthModifier(RcDimensionType.FILL, RcFloatWord.literal(2f)))
    // Two fields take eight bytes: four for the dimension type, then four for the float word.
    assertArrayEquals(byteArrayOf(0, 0, 0, 1, 0x40, 0, 0, 0), width)
    roundTrip(WidthInModifierCodec, RcWidthInModifier(RcFloatWord.literal(10f), RcFloatWord.literal(90f)))
    roundTrip(WakeInCodec, RcWakeIn(RcFloatWord(0x7FC00005)))
    roundTrip(VisibilityModifierCodec, RcVisibilityModifier(42))
    roundTrip(ValueStringChangeActionCodec, RcValueStringChangeAction(targetValueId = 7, valueId = -3))
    roundTrip(ZIndexModifierCodec, RcZIndexModifier(RcFloatWord.literal(-1.5f)))
  }

  @Test
  fun badDimensionTypeAndTruncatedBufferAreRejected() {
    val writer = RcWireWriter()
    assertThrows(IllegalArgumentException::class.java) {
      // An invalid dimension type is refused before anything is written, so the writer stays empty
      // and can be reused below.
      WidthModifierCodec.encode(writer, RcWidthModifier(9, RcFloatWord.literal(1f)))
    }
    assertEquals(0, writer.toByteArray().size)

    writer.writeInt(9)
    writer.writeFloatWord(RcFloatWord.literal(1f))
    // Written by hand, the same bad type fails on decode with an RcWireException naming the type
    // field.
    val badType = assertThrows(RcWireException::class.java) { WidthModifierCodec.decode(RcWireReader(writer.toByteArray())) }
    assertEquals("type", badType.fieldName)

    val truncated = assertThrows(RcWireException::class.java) {
      // Five bytes hold the full four-byte minimum and one byte of the maximum, so reading fails
      // at offset 4 on the field maximum.
      WidthInModifierCodec.decode(RcWireReader(byteArrayOf(0x41, 0x20, 0, 0, 0x42)))
    }
    assertEquals(4, truncated.byteOffset)
    assertEquals("maximum", truncated.fieldName)
  }

  @Test
  fun inventoryNamesEveryOpcodeConstant() {
    // Every Int field of RcOpcodes counts, 141 in all. Each must look up by value to an entry
    // whose constantName is the field name. Its stableName must be the snake-case words
    // capitalised and joined, so MODIFIER_ZINDEX becomes ModifierZindex.
    val constants = RcOpcodes::class.java.declaredFields.filter { it.type == Int::class.javaPrimitiveType }
    assertEquals(141, constants.size)
    for (field in constants) {
      val entry = RcOperationInventory.byOpcode[field.getInt(null)]
      assertEquals(field.name, entry?.constantName)
      assertEquals(field.name.split('_').joinToString("") { it.lowercase().replaceFirstChar(Char::uppercase) }, entry?.stableName)
    }
    assertEquals(RcOperationStatus.IMPLEMENTED, RcOperationInventory.byOpcode[RcOpcodes.MODIFIER_ZINDEX]?.status)
    // Opcode 1 has no inventory entry.
    assertEquals(null, RcOperationInventory.byOpcode[1])
  }
}
