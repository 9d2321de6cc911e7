/*
 * Wraps a non-blank string as a serializable, ordered capability name.
 */
package ee.alnera.composeai.data.render.extensions

import kotlin.jvm.JvmInline
import kotlinx.serialization.Serializable

@JvmInline
@Serializable
value class DataExtensionCapability(val value: String) : Comparable<DataExtensionCapability> {
    init {
        require(value.isNotBlank()) { "Data extension capability must not be blank." }
    }

    /**
     * Ordering is String.compareTo on the raw value, so it is case-sensitive: "B" sorts before
     * "a".
     */
    override fun compareTo(other: DataExtensionCapability): Int =
        value.compareTo(other.value)
}
