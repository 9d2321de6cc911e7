/*
 * Describes a column-layout operation: two ids, two positioning codes and spacing held as a float
 * word.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcColumnLayout(
    val componentId: Int,
    val animationId: Int,
    val horizontalPositioning: Int,
    val verticalPositioning: Int,
    val spacedBy: RcFloatWord,
) : RcOperation {
    override val opcode = RcOpcodes.LAYOUT_COLUMN
}
