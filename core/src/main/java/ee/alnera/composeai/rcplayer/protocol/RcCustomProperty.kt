/*
 * Describes one custom property as three integers: a property type, a data-type tag taken from the
 * companion constants, and 32 raw value bits. The factory functions choose the tag. The getters
 * read the same bits either as an Int or as an RcFloatWord, and isFloatEncoded tells which reading
 * fits.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcCustomProperty(
    val type: Int,
    val dataType: Int,
    val valueBits: Int,
) {
    /**
     * True only for FLOAT_PROP (1) and FLOAT_RETURN (3); every other tag, including unknown ones,
     * counts as integer bits such as ids or ARGB.
     */
    val isFloatEncoded: Boolean
        get() = isFloatEncoded(dataType)
    val intValue: Int
        get() = valueBits
    /**
     * Passes valueBits unchanged to RcFloatWord, so it is meaningful only when isFloatEncoded
     * holds.
     */
    val floatValue: RcFloatWord
        get() = RcFloatWord(valueBits)

    companion object {
        const val INT_PROP = 0
        const val FLOAT_PROP = 1
        const val STRING_PROP = 2
        const val FLOAT_RETURN = 3
        const val TEXT_RETURN = 4
        const val INT_RETURN = 5
        const val COLOR_RETURN = 6
        const val COLOR_ID_PROP = 7
        const val COLOR_PROP = 8
        const val INT_ID_PROP = 9

        fun isFloatEncoded(dataType: Int): Boolean =
            dataType == FLOAT_PROP || dataType == FLOAT_RETURN

        fun int(type: Int, value: Int): RcCustomProperty = RcCustomProperty(type, INT_PROP, value)

        // Stores value.bits, so floatValue later rebuilds a word from these same bits.
        fun float(type: Int, value: RcFloatWord): RcCustomProperty =
            RcCustomProperty(type, FLOAT_PROP, value.bits)

        fun string(type: Int, textId: Int): RcCustomProperty =
            RcCustomProperty(type, STRING_PROP, textId)

        fun floatReturn(type: Int, target: RcFloatWord): RcCustomProperty =
            RcCustomProperty(type, FLOAT_RETURN, target.bits)

        fun textReturn(type: Int, targetTextId: Int): RcCustomProperty =
            RcCustomProperty(type, TEXT_RETURN, targetTextId)

        fun intReturn(type: Int, targetId: Int): RcCustomProperty =
            RcCustomProperty(type, INT_RETURN, targetId)

        fun colorReturn(type: Int, targetId: Int): RcCustomProperty =
            RcCustomProperty(type, COLOR_RETURN, targetId)

        fun colorId(type: Int, colorId: Int): RcCustomProperty =
            RcCustomProperty(type, COLOR_ID_PROP, colorId)

        fun color(type: Int, argb: Int): RcCustomProperty =
            RcCustomProperty(type, COLOR_PROP, argb)

        fun intId(type: Int, integerId: Int): RcCustomProperty =
            RcCustomProperty(type, INT_ID_PROP, integerId)
    }
}
