/*
 * Describes a text operation whose component, animation and style ids come from its property list.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcCoreText(
    val textId: Int,
    val properties: List<RcTextStyleProperty>,
) : RcOperation {
    override val opcode = RcOpcodes.CORE_TEXT

    val componentId: Int
        get() = intProperty(1) ?: -1

    val animationId: Int
        get() = intProperty(2) ?: -1

    // -1 marks an unset text style
    val textStyleId: Int?
        get() = intProperty(24)?.takeIf { it != -1 }

    /**
     * The last matching integer property wins on duplicates; null if none, which the getters turn
     * into -1 or null.
     */
    private fun intProperty(id: Int): Int? =
        properties
            .filterIsInstance<RcTextStyleProperty.IntValue>()
            .lastOrNull { it.id == id }
            ?.value
}
