/*
 * Holds one data-map entry: a string name with an integer type and id.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcDataMapEntry(
    val name: String,
    val type: Int,
    val id: Int,
)
