/*
 * Models one graphics-layer attribute keyed by index, holding either an int or a float word.
 */
package ee.alnera.composeai.rcplayer.protocol

sealed interface RcGraphicsLayerAttribute {
    val index: Int

    data class IntValue(override val index: Int, val value: Int) : RcGraphicsLayerAttribute

    data class FloatValue(
        override val index: Int,
        val value: RcFloatWord,
    ) : RcGraphicsLayerAttribute
}
