/*
 * Models the header operation, whose typed key-value properties take precedence over the legacy
 * width, height and capabilities fields. Each getter looks up its key, safe-casts to the expected
 * value kind, and falls back to a default when the key is absent or holds another kind.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcHeader(
    val version: RcVersion,
    val properties: List<RcHeaderProperty> = emptyList(),
    val legacyWidth: Int = 256,
    val legacyHeight: Int = 256,
    val legacyCapabilities: Long = 0L,
    val modern: Boolean = properties.isNotEmpty(),
) : RcOperation {
    override val opcode: Int = RcOpcodes.HEADER

    /**
     * For example, a key 5 property holding a FloatValue fails the cast, so width returns
     * legacyWidth, 256 by default.
     */
    val width: Int get() = intProperty(DOC_WIDTH) ?: legacyWidth
    val height: Int get() = intProperty(DOC_HEIGHT) ?: legacyHeight
    val density: Float get() = floatProperty(DOC_DENSITY_AT_GENERATION) ?: 1.0f
    val densityBehavior: Int get() = intProperty(DOC_DENSITY_BEHAVIOR) ?: DENSITY_BEHAVIOR_LEGACY
    val capabilities: Long
        get() = (property(DOC_CAPABILITIES) as? RcHeaderValue.LongValue)?.value ?: legacyCapabilities

    /**
     * Only the first property with a matching key counts; later duplicates are ignored.
     */
    private fun property(key: Int): RcHeaderValue? = properties.firstOrNull { it.key == key }?.value

    private fun intProperty(key: Int): Int? =
        (property(key) as? RcHeaderValue.IntValue)?.value

    private fun floatProperty(key: Int): Float? =
        (property(key) as? RcHeaderValue.FloatValue)?.value?.value

    companion object {
        const val DOC_WIDTH: Int = 5
        const val DOC_HEIGHT: Int = 6
        const val DOC_DENSITY_AT_GENERATION: Int = 7
        const val DOC_DENSITY_BEHAVIOR: Int = 27
        const val DENSITY_BEHAVIOR_LEGACY: Int = 0
        const val DENSITY_BEHAVIOR_PIXELS: Int = 1
        const val DENSITY_BEHAVIOR_DP: Int = 2
        private const val DOC_CAPABILITIES: Int = -1
    }
}
