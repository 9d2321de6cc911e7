/*
 * Closed set of header value kinds; RcHeader getters accept only the kind each key expects.
 */
package ee.alnera.composeai.rcplayer.protocol

sealed interface RcHeaderValue {
    data class FloatValue(val value: RcFloatWord) : RcHeaderValue

    data class IntValue(val value: Int) : RcHeaderValue
    data class LongValue(val value: Long) : RcHeaderValue
    data class StringValue(val value: String) : RcHeaderValue
}
