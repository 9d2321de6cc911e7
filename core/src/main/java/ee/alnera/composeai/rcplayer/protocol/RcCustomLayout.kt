/*
 * Describes a custom layout operation: component, animation and config ids plus a custom property
 * list.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcCustomLayout(
    val componentId: Int,
    val animationId: Int,
    val configId: Int,
    val properties: List<RcCustomProperty>,
) : RcOperation {
    override val opcode = RcOpcodes.LAYOUT_CUSTOM
}
