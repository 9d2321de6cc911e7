/*
 * Holds a document as its header plus its list of operations.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcDocument(
    val header: RcHeader,
    val operations: List<RcOperation>,
)
