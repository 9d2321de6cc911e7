/*
 * Turns a preview entry into a Glance widget render by passing its class name, function name and
 * size along.
 */
package ee.alnera.composeai.renderer

import androidx.compose.runtime.Composable

/** Render strategy that dispatches to [GlanceAppWidgetPreviewComposable]. */
internal object GlanceAppWidgetPreviewStrategy : PreviewRenderStrategy {
  @Composable
  override fun Render(
    preview: RenderPreviewEntry,
    widthDp: Int,
    heightDp: Int,
    previewArgs: List<Any>,
  ) {
    // The composable is identified only by class and function name, and sized by the caller's dp
    // values.
    GlanceAppWidgetPreviewComposable(
      className = preview.className,
      functionName = preview.functionName,
      widthDp = widthDp,
      heightDp = heightDp,
    )
  }
}
