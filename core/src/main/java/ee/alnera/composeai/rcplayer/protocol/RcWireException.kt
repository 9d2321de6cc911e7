package ee.alnera.composeai.rcplayer.protocol

/**
 * Raised when the wire buffer is malformed. The message names the byte offset and, when known,
 * the operation and field.
 */
class RcWireException
/**
 * The constructor is internal, so only this module raises it; being an IllegalArgumentException,
 * callers can catch it as one.
 */
internal constructor(
  val byteOffset: Int,
  val operationOpcode: Int? = null,
  val operationName: String? = null,
  val fieldName: String? = null,
  message: String,
) : IllegalArgumentException(
    buildString {
      append(message)
      append(" at byte ")
      append(byteOffset)
      // Optional parts are appended only when known, e.g. "bad length at byte 12, opcode=16
      // (Width), field=value".
      if (operationOpcode != null) append(", opcode=$operationOpcode")
      if (operationName != null) append(" ($operationName)")
      if (fieldName != null) append(", field=$fieldName")
    }
  )
