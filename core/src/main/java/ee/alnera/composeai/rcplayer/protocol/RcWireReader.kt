package ee.alnera.composeai.rcplayer.protocol

import java.nio.ByteBuffer

/**
 * Reads operation fields as big-endian 4-byte words, in the order [RcWireWriter] wrote them. A
 * truncated buffer or a bad value raises [RcWireException] naming the field's byte offset.
 */
class RcWireReader(bytes: ByteArray) {
  private val buffer = ByteBuffer.wrap(bytes)

  fun readInt(field: String): Int {
    if (buffer.remaining() < Int.SIZE_BYTES) {
      throw RcWireException(
        byteOffset = buffer.position(),
        fieldName = field,
        message = "truncated buffer, ${buffer.remaining()} of ${Int.SIZE_BYTES} bytes left",
      )
    }
    return buffer.getInt()
  }

  fun readFloatWord(field: String): RcFloatWord = RcFloatWord(readInt(field))

  /** Reads the "type" field and rejects a value outside [RcDimensionType]. */
  fun readDimensionType(): Int {
    val offset = buffer.position()
    val type = readInt("type")
    if (type !in RcDimensionType.EXACT..RcDimensionType.FILL_PARENT_MAX_HEIGHT) {
      throw RcWireException(offset, fieldName = "type", message = "unknown dimension type $type")
    }
    return type
  }
}
