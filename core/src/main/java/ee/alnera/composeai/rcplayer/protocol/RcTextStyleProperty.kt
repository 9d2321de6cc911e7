/*
 * Typed entries for an RcTextStyle's property list, where each entry pairs a numeric id with one
 * int, float word, boolean, or list value.
 */
package ee.alnera.composeai.rcplayer.protocol

public sealed interface RcTextStyleProperty {
    /**
     * Ids may repeat. RcTextStyle's id lookups check only IntValue entries, so a FloatValue or
     * other entry with id 1 or 24 is ignored.
     */
    public val id: Int

    public data class IntValue(
        override val id: Int,
        public val value: Int,
    ) : RcTextStyleProperty

    public data class FloatValue(
        override val id: Int,
        public val value: RcFloatWord,
    ) : RcTextStyleProperty

    public data class BooleanValue(
        override val id: Int,
        public val value: Boolean,
    ) : RcTextStyleProperty

    public data class IntArrayValue(
        override val id: Int,
        public val values: List<Int>,
    ) : RcTextStyleProperty

    public data class FloatArrayValue(
        override val id: Int,
        public val values: List<RcFloatWord>,
    ) : RcTextStyleProperty
}
