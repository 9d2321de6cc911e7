package ee.alnera.composeai.rcplayer.protocol

/** A stable wire operation. Opcode identifiers live in [RcOpcodes]. */
sealed interface RcOperation {
  /**
   * Sealed, so every operation type lives in this module and a `when` over them can be exhaustive.
   */
  val opcode: Int
}
