package ee.alnera.composeai.rcplayer.protocol

/**
 * Performs the process step of the Impulse
 */
data object RcImpulseProcess : RcOperation {
  /**
   * This record has no fields, so one object serves every occurrence.
   */
  override val opcode: Int
    get() = RcOpcodes.IMPULSE_PROCESS
}
