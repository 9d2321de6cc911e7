package ee.alnera.composeai.data.overrides

import kotlinx.serialization.Serializable

/**
 * One legal value for an override field.
 *
 * [value] is the token that gets applied; [label] is a human-readable hint
 * and defaults to [value] when omitted.
 */
@Serializable
data class PreviewOverrideOption(val value: String, val label: String = value)
