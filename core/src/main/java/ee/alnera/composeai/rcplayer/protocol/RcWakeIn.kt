/*
 * Carries a seconds float word as an operation with a fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcWakeIn(
  val seconds: RcFloatWord,
) : RcOperation {
  override val opcode: Int = RcOpcodes.WAKE_IN
}
