package ee.alnera.composeai.renderer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember

/**
 * Strategy for theme-catalog previews: resolves the preview's wrapper
 * class and invokes its composable with a [ThemeSpecimen] for the
 * preview as content. Renders nothing when the preview has no wrapper
 * class.
 */
internal object ThemeCatalogStrategy : PreviewRenderStrategy {
  @Composable
  override fun Render(
    preview: RenderPreviewEntry,
    widthDp: Int,
    heightDp: Int,
    previewArgs: List<Any?>,
  ) {
    // Without a wrapper class nothing is composed, leaving the preview empty.
    val wrapperFqn = preview.params.wrapperClassName ?: return
    // Keyed on the class name, so reflection runs once per wrapper and again only when the name
    // changes.
    val resolved = remember(wrapperFqn) {
      resolveWrapper(wrapperFqn)
    }
    val displayName = preview.params.name ?: preview.id
    val specimen: @Composable () -> Unit = {
      ThemeSpecimen(preview.id, displayName)
    }
    // The wrapper's composable takes the specimen as its content argument.
    resolved.first.invoke(currentComposer, resolved.second, specimen)
  }
}
