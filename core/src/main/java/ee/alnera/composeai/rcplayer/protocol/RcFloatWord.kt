/*
 * Wraps a raw 32-bit float pattern, so one word can hold either a literal float or, when
 * NaN-encoded, a reference id.
 */
package ee.alnera.composeai.rcplayer.protocol

@JvmInline
value class RcFloatWord(val bits: Int) {
    val value: Float get() = java.lang.Float.intBitsToFloat(bits)

    val isNaNEncoded: Boolean
        get() = bits and 0x7f800000 == 0x7f800000 && bits and 0x007fffff != 0

    /**
     * The id is the low 22 bits, so bits 0x7fc00005 give 5.
     */
    val referencedId: Int? get() = if (isNaNEncoded) bits and 0x003f_ffff else null

    companion object {
        /**
         * Raw bits keep any NaN payload, so encoded references survive the round trip.
         */
        fun literal(value: Float): RcFloatWord = RcFloatWord(java.lang.Float.floatToRawIntBits(value))
    }
}
