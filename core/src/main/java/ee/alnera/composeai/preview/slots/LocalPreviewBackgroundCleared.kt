package ee.alnera.composeai.preview.slots

import androidx.compose.runtime.staticCompositionLocalOf

/** Whether the render cleared the preview's background (`clearBackground`), so content draws on transparency. */
val LocalPreviewBackgroundCleared = staticCompositionLocalOf { false }
