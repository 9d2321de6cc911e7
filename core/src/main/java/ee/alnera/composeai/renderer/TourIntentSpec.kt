package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * A launch intent for a tour stop, in a serializable form.
 *
 * - [activityClassName]: component class for an explicit launch.
 * - [action]: implicit-intent action.
 * - [data]: implicit-intent data URI string.
 * - [categories]: category names.
 * - [extras]: string extras.
 *
 * Every field is optional; an all-default spec has no class, action or data
 * and empty categories and extras.
 */
@Serializable
public data class TourIntentSpec(
    public val activityClassName: String? = null,
    public val action: String? = null,
    public val data: String? = null,
    public val categories: List<String> = emptyList(),
    public val extras: Map<String, String> = emptyMap(),
)
