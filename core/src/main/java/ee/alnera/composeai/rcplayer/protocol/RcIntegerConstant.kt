package ee.alnera.composeai.rcplayer.protocol

/**
 * INT_CONSTANT: assigns an integer value to an id.
 *
 * <pre>
 * Name     | id   | IN | Type | Description
 * id       | [32] | OUT|  int | id of the constant
 * value    | [32] |  IN|  int | value to set
 * </pre>
 */
data class RcIntegerConstant(
  val id: Int,
  val value: Int,
) : RcOperation {
  /**
   * Opcode 140; this record only binds value to id.
   */
  override val opcode: Int
    get() = RcOpcodes.DATA_INT
}
