package ee.alnera.composeai.daemon

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/**
 * Merges the synthetic IME [imeInsets] onto the [existing] root insets (or onto empty insets when
 * there are none), replacing only the IME component.
 */
internal fun buildKeyboardInsets(existing: WindowInsetsCompat?, imeInsets: Insets): WindowInsetsCompat =
    (existing?.let { WindowInsetsCompat.Builder(it) } ?: WindowInsetsCompat.Builder())
        .setInsets(WindowInsetsCompat.Type.ime(), imeInsets)
        .build()
