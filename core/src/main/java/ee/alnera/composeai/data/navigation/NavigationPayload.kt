/*
 * Serializable payload pairing an optional navigation intent with required back-press state.
 */
package ee.alnera.composeai.data.navigation

import kotlinx.serialization.Serializable

/**
 * Decoding tolerates a missing intent field, but onBackPressed must be present.
 */
@Serializable
public data class NavigationPayload(
    val intent: NavigationIntent? = null,
    val onBackPressed: NavigationBackPressedState,
)
