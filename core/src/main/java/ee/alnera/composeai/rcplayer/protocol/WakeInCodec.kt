/*
 * Reads and writes an RcWakeIn as one float word holding seconds.
 */
package ee.alnera.composeai.rcplayer.protocol

/** `WakeIn` codec. */
internal object WakeInCodec : RcOperationCodec<RcWakeIn> {
  override val spec = RcOperationSpec(RcOpcodes.WAKE_IN, "WakeIn")

  /**
   * The read label is "wake", which differs from the field name seconds.
   */
  override fun decode(input: RcWireReader): RcWakeIn =
    RcWakeIn(seconds = input.readFloatWord("wake"))

  override fun encode(output: RcWireWriter, value: RcWakeIn) {
    output.writeFloatWord(value.seconds)
  }
}
