/*
 * Reads and writes an RcValueStringChangeAction as two ints, targetValueId then valueId, under the
 * opcode given in spec.
 */
package ee.alnera.composeai.rcplayer.protocol

/** `ValueStringChangeActionOperation` codec. */
internal object ValueStringChangeActionCodec : RcOperationCodec<RcValueStringChangeAction> {
  override val spec = RcOperationSpec(RcOpcodes.VALUE_STRING_CHANGE_ACTION, "ValueStringChangeActionOperation")

  override fun decode(input: RcWireReader): RcValueStringChangeAction =
    RcValueStringChangeAction(
      targetValueId = input.readInt("targetValueId"),
      valueId = input.readInt("valueId"),
    )

  /**
   * Writes the fields in the same order decode reads them; swapping the two writes would swap
   * targetValueId and valueId on a round trip.
   */
  override fun encode(output: RcWireWriter, value: RcValueStringChangeAction) {
    output.writeInt(value.targetValueId)
    output.writeInt(value.valueId)
  }
}
