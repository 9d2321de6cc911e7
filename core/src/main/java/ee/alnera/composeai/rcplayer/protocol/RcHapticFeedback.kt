/*
 * Requests haptic feedback of the given type.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcHapticFeedback(val type: RcHapticType) : RcOperation {
    override val opcode: Int = RcOpcodes.HAPTIC_FEEDBACK
}
