/*
 * Reads and writes an RcWidthModifier as a dimension type int followed by a float word value.
 */
package ee.alnera.composeai.rcplayer.protocol

/** `WidthModifierOperation` codec. */
internal object WidthModifierCodec : RcOperationCodec<RcWidthModifier> {
  override val spec = RcOperationSpec(RcOpcodes.MODIFIER_WIDTH, "WidthModifierOperation")

  override fun decode(input: RcWireReader): RcWidthModifier =
    RcWidthModifier(
      type = input.readDimensionType(),
      value = input.readFloatWord("value"),
    )

  override fun encode(output: RcWireWriter, value: RcWidthModifier) {
    // The type is checked before any write, so if this check throws, nothing of this operation has
    // reached output yet.
    requireDimensionType(value.type)
    output.writeInt(value.type)
    output.writeFloatWord(value.value)
  }
}
