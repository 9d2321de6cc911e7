/*
 * Pairs an integer header key with one typed header value.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcHeaderProperty(
    val key: Int,
    val value: RcHeaderValue,
)
