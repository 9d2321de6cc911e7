/*
 * Operation holding an id and a list of RcDataMapEntry, always under opcode ID_MAP, plus type tags
 * numbered 0 to 4 in the companion.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcIdMap(
    val id: Int,
    val entries: List<RcDataMapEntry>,
) : RcOperation {
    override val opcode = RcOpcodes.ID_MAP

    companion object {
        /**
         * Numbering differs from RcHostNamedActionValue: string is 0 here, 2 there.
         */
        const val TYPE_STRING = 0
        const val TYPE_INT = 1
        const val TYPE_FLOAT = 2
        const val TYPE_LONG = 3
        const val TYPE_BOOLEAN = 4
    }
}
