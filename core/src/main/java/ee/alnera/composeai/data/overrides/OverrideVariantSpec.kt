package ee.alnera.composeai.data.overrides

import ee.alnera.composeai.daemon.protocol.PreviewOverrideValue
import kotlinx.serialization.Serializable

/**
 * One named gallery variant — its [seeds] drive a standalone card.
 *
 * [interaction] optionally carries the picked interaction ladder step for this variant.
 *
 * [interactionIndex] is the ladder-step index this variant represents on the **slider axis**;
 * only meaningful when [interaction] is non-null.
 *
 * [kitAxis] / [kitValue] identify a **button-click** ladder position: the axis is the
 * `PreviewInteractionAxis` wire string and the value is the picked kit stop value.
 */
@Serializable
data class OverrideVariantSpec(
    val name: String,
    val seeds: List<OverrideSeed> = emptyList(),
    val interaction: OverrideVariantInteraction? = null,
    val interactionIndex: Int = 0,
    /** `PreviewInteractionAxis` wire name for a button-click kit cell. Null for slider variants. */
    val kitAxis: String? = null,
    /** Picked kit stop value for [kitAxis]. Null for slider variants. */
    val kitValue: String? = null,
) {
    /**
     * Translates the seeds into the daemon-ready named overrides map. Seeds whose recorded value
     * can't be parsed back to a typed [PreviewOverrideValue] are skipped.
     */
    fun toNamedOverrides(): Map<String, PreviewOverrideValue> =
        buildMap {
            // Seeds are applied in list order, so when two seeds share a seedKey the later one
            // overwrites the earlier one in the map. An empty seed list yields an empty map.
            seeds.forEach { seed ->
                val value = seed.toValueOrNull() ?: return@forEach
                // The map is keyed by seedKey alone. A seed that fails to parse is skipped before
                // this put, so it never clears or replaces an earlier valid value for the same
                // key.
                put(seed.seedKey, value)
            }
        }
}
