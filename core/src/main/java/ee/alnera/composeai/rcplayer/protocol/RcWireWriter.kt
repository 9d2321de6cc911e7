package ee.alnera.composeai.rcplayer.protocol

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** Writes operation fields as big-endian 4-byte words, in the order [RcWireReader] reads them. */
class RcWireWriter {
  private val bytes = ByteArrayOutputStream()
  private val output = DataOutputStream(bytes)

  fun writeInt(value: Int) = output.writeInt(value)

  /** Writes the raw bits, so a NaN-encoded reference keeps its id. */
  fun writeFloatWord(value: RcFloatWord) = output.writeInt(value.bits)

  fun toByteArray(): ByteArray = bytes.toByteArray()
}
