package ee.alnera.composeai.rcplayer.protocol

/**
 * Performs the Start step of the Impulse
 *
 * @param duration the duration of the impulse
 * @param startAt the start of the Impulse
 */
data class RcImpulseStart(val duration: RcFloatWord, val startAt: RcFloatWord) : RcOperation {
  /**
   * Opcode 164 sits next to RcImpulseProcess at 165.
   */
  override val opcode: Int
    get() = RcOpcodes.IMPULSE_START
}
