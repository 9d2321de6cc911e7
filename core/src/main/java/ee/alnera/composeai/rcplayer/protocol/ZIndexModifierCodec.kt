/*
 * Reads and writes an RcZIndexModifier as a single float word, value.
 */
package ee.alnera.composeai.rcplayer.protocol

/** `ZIndexModifierOperation` codec. */
internal object ZIndexModifierCodec : RcOperationCodec<RcZIndexModifier> {
  override val spec = RcOperationSpec(RcOpcodes.MODIFIER_ZINDEX, "ZIndexModifierOperation")

  override fun decode(input: RcWireReader): RcZIndexModifier =
    RcZIndexModifier(value = input.readFloatWord("value"))

  /**
   * Writes exactly the one float word that decode reads, so the payload holds no other field.
   */
  override fun encode(output: RcWireWriter, value: RcZIndexModifier) {
    output.writeFloatWord(value.value)
  }
}
