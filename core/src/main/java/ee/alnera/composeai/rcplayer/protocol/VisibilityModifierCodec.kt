/*
 * Reads and writes an RcVisibilityModifier as a single int, visibilityId, under the
 * MODIFIER_VISIBILITY opcode given in spec.
 */
package ee.alnera.composeai.rcplayer.protocol

/** `ComponentVisibilityOperation` codec. */
internal object VisibilityModifierCodec : RcOperationCodec<RcVisibilityModifier> {
  override val spec = RcOperationSpec(RcOpcodes.MODIFIER_VISIBILITY, "ComponentVisibilityOperation")

  override fun decode(input: RcWireReader): RcVisibilityModifier =
    RcVisibilityModifier(visibilityId = input.readInt("visibilityId"))

  /**
   * Writes only the payload int; the opcode in spec is not written here.
   */
  override fun encode(output: RcWireWriter, value: RcVisibilityModifier) {
    output.writeInt(value.visibilityId)
  }
}
