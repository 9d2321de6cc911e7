package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Synthetic composition contributed to a list slot.
 */
@Serializable
internal data class SlotItem(
    val callable: String,
    val receiverScopeFqn: String,
    val positional: List<ScreenValue> = emptyList(),
    val named: Map<String, ScreenValue> = emptyMap(),
)
