package ee.alnera.composeai.data.overrides

import ee.alnera.composeai.daemon.protocol.PreviewOverrideValue
import kotlinx.serialization.Serializable

/**
 * One recorded override value of a variant: the declaration it seeds ([key], [index]), its wire
 * [type] (see [PreviewOverrideType]) and the value as text.
 */
@Serializable
data class OverrideSeed(
    val key: String,
    val type: String,
    val value: String,
    val index: Int? = null,
) {
    /** Same identity as [PreviewOverrideDeclaration.seedKey]. */
    val seedKey: String get() = if (index == null) key else "$key[$index]"

    /** The typed value, or null when [value] does not parse as [type] or the type is unknown. */
    fun toValueOrNull(): PreviewOverrideValue? = when (type) {
        PreviewOverrideType.STRING -> PreviewOverrideValue.StringValue(value)
        PreviewOverrideType.INT -> value.toIntOrNull()?.let { PreviewOverrideValue.IntValue(it) }
        PreviewOverrideType.FLOAT -> value.toFloatOrNull()?.let { PreviewOverrideValue.FloatValue(it) }
        PreviewOverrideType.BOOL -> value.toBooleanStrictOrNull()?.let { PreviewOverrideValue.BooleanValue(it) }
        PreviewOverrideType.COLOR -> PreviewOverrideValue.ColorValue(value)
        else -> null
    }
}
