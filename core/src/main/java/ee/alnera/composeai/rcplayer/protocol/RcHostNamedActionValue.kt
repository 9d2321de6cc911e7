/*
 * Models the typed value attached to a named host action as a pair of a type code and a value id.
 * Each variant fixes its own type constant, and fromWire turns a decoded type code and id back
 * into the matching variant.
 */
package ee.alnera.composeai.rcplayer.protocol

sealed interface RcHostNamedActionValue {
    val type: Int
    val valueId: Int

    object None : RcHostNamedActionValue {
        override val type = TYPE_NONE
        override val valueId = -1
    }

    data class FloatValue(override val valueId: Int) : RcHostNamedActionValue {
        override val type = TYPE_FLOAT
    }

    data class IntegerValue(override val valueId: Int) : RcHostNamedActionValue {
        override val type = TYPE_INTEGER
    }

    data class TextValue(override val valueId: Int) : RcHostNamedActionValue {
        override val type = TYPE_STRING
    }

    data class FloatListValue(override val valueId: Int) : RcHostNamedActionValue {
        override val type = TYPE_FLOAT_ARRAY
    }

    companion object {
        const val TYPE_NONE = -1
        const val TYPE_FLOAT = 0
        const val TYPE_INTEGER = 1
        const val TYPE_STRING = 2
        const val TYPE_FLOAT_ARRAY = 3

        /**
         * An unknown type code throws IllegalArgumentException; for example, type 3 with id 12
         * gives FloatListValue(12).
         */
        fun fromWire(type: Int, valueId: Int): RcHostNamedActionValue =
            when (type) {
                TYPE_NONE -> {
                    // NONE carries no value, so any id other than -1 fails this check.
                    require(valueId == -1) { "AndroidX NONE host action must use value id -1" }
                    None
                }
                TYPE_FLOAT -> FloatValue(valueId)
                TYPE_INTEGER -> IntegerValue(valueId)
                TYPE_STRING -> TextValue(valueId)
                TYPE_FLOAT_ARRAY -> FloatListValue(valueId)
                else -> throw IllegalArgumentException("Unknown AndroidX host action value type $type")
            }
    }
}
