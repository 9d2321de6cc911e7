package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Focus / mouse-press overrides. Every field is optional: nullable fields
 * default to `null` and the flags default to `false`.
 */
@Serializable
@ConsistentCopyVisibility
data class FocusOverride internal constructor(
    val tabIndex: Int? = null,
    val direction: FocusDirection? = null,
    val step: Int? = null,
    /** When `true`, the focus change targets the overlay. */
    val overlay: Boolean = false,
    /** When `true`, an Enter key press places focus. */
    val enterPlacesFocus: Boolean = false,
    /** When `true`, the synthetic mouse is held pressed. */
    val pressed: Boolean = false,
) {
    /**
     * Copies every field, so building unchanged gives an equal value; outside callers, lacking the
     * internal constructor, derive variants this way.
     */
    fun newBuilder(): Builder = Builder().also {
        it.tabIndex = tabIndex
        it.direction = direction
        it.step = step
        it.overlay = overlay
        it.enterPlacesFocus = enterPlacesFocus
        it.pressed = pressed
    }

    /**
     * Defaults match the constructor's, so an untouched builder builds FocusOverride().
     */
    class Builder {
        var tabIndex: Int? = null
        var direction: FocusDirection? = null
        var step: Int? = null
        var overlay: Boolean = false
        var enterPlacesFocus: Boolean = false
        var pressed: Boolean = false

        fun build(): FocusOverride =
            FocusOverride(tabIndex, direction, step, overlay, enterPlacesFocus, pressed)
    }

    /**
     * Kept empty so extension functions can be declared on the companion.
     */
    companion object {}
}
