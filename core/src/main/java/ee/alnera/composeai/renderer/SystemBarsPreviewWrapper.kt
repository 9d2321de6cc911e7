package ee.alnera.composeai.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewWrapperProvider

/**
 * `PreviewWrapperProvider` that wraps the preview content in a
 * [SystemBarsFrame] so the renderer composes a system-bar background
 * frame around it.
 */
class SystemBarsPreviewWrapper : PreviewWrapperProvider {
    @Composable
    override fun Wrap(content: @Composable () -> Unit) {
        // The leading 0 is passed to SystemBarsFrame unchanged; the wrapped content is composed
        // inside the frame.
        SystemBarsFrame(0, content)
    }
}
