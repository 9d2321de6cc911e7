package ee.alnera.composeai.data.navigation

import kotlinx.serialization.Serializable

/** Back-press state: whether an enabled callback would handle it, and how many are registered. */
@Serializable
data class NavigationBackPressedState(
    val hasEnabledCallbacks: Boolean,
    val callbackCount: Int = 0,
)
