/*
 * Holds raw font bytes for a font id and type, with equality, hashing and text written by hand
 * because arrays compare by identity.
 */
package ee.alnera.composeai.rcplayer.protocol

class RcFontData(
    val fontId: Int,
    val type: Int,
    val data: ByteArray,
) : RcOperation {
    override val opcode: Int = RcOpcodes.DATA_FONT

    /**
     * Byte arrays are compared by content, so equal bytes from separate arrays are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is RcFontData &&
            fontId == other.fontId &&
            type == other.type &&
            data.contentEquals(other.data)

    /**
     * Uses the array's content hash, so equal objects hash the same.
     */
    override fun hashCode(): Int = 31 * (31 * fontId + type) + data.contentHashCode()

    override fun toString(): String = "RcFontData(fontId=$fontId, type=$type, data=${data.size} bytes)"
}
