/*
 * Describes a flow layout, with its ids, positioning codes, spacing, and row and line limits.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcFlowLayout(
    val componentId: Int,
    val animationId: Int,
    val horizontalPositioning: Int,
    val verticalPositioning: Int,
    val spacedBy: RcFloatWord,
    val maxItemsInEachRow: Int,
    val maxLines: Int,
) : RcOperation {
    override val opcode: Int = RcOpcodes.LAYOUT_FLOW
}
