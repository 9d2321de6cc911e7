/*
 * Reads and writes an RcWidthInModifier as two float words, minimum then maximum.
 */
package ee.alnera.composeai.rcplayer.protocol

/** `WidthInModifierOperation` codec. */
internal object WidthInModifierCodec : RcOperationCodec<RcWidthInModifier> {
  override val spec = RcOperationSpec(RcOpcodes.MODIFIER_WIDTH_IN, "WidthInModifierOperation")

  override fun decode(input: RcWireReader): RcWidthInModifier =
    RcWidthInModifier(
      minimum = input.readFloatWord("minimum"),
      maximum = input.readFloatWord("maximum"),
    )

  /**
   * Writes minimum before maximum to match decode; neither method checks that minimum is at most
   * maximum.
   */
  override fun encode(output: RcWireWriter, value: RcWidthInModifier) {
    output.writeFloatWord(value.minimum)
    output.writeFloatWord(value.maximum)
  }
}
