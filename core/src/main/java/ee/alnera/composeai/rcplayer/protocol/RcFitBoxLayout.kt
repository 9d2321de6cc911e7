/*
 * Records a fit-box layout's component id, animation id and two positioning codes as one
 * operation.
 */
package ee.alnera.composeai.rcplayer.protocol

/**
 * Fit-box layout component.
 */
data class RcFitBoxLayout(
    val componentId: Int,
    val animationId: Int,
    val horizontalPositioning: Int,
    val verticalPositioning: Int
) : RcOperation {
    /**
     * Declared in the body, not the constructor, so it is left out of equals, hashCode, toString
     * and copy.
     */
    override val opcode: Int = RcOpcodes.LAYOUT_FIT_BOX
}
