package ee.alnera.composeai.rcplayer.protocol

/**
 * Sparse data style operation. Property values are retained in the order given.
 */
public data class RcTextStyle(
    public val properties: List<RcTextStyleProperty>,
) : RcOperation {
    /**
     * Fixed opcode for this operation; it is not a constructor parameter, so equality and copies
     * compare only the property list.
     */
    override val opcode: Int = RcOpcodes.TEXT_STYLE

    // Int property id 1 carries the style id; the last occurrence wins.
    public val styleId: Int?
        get() = properties.filterIsInstance<RcTextStyleProperty.IntValue>().lastOrNull { it.id == 1 }?.value

    // Int property id 24 carries the parent style id; the last occurrence wins.
    public val parentStyleId: Int?
        get() = properties.filterIsInstance<RcTextStyleProperty.IntValue>().lastOrNull { it.id == 24 }?.value
}
