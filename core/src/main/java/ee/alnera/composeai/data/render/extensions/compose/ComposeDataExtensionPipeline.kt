/*
 * Runs planned data extensions around a preview's content: each AroundComposableExtension wraps
 * what lies inside it, OuterEnvironment extensions outermost, UserEnvironment ones next to the
 * content, in plan order within a phase.
 */
package ee.alnera.composeai.data.render.extensions.compose

import androidx.compose.runtime.Composable
import ee.alnera.composeai.data.render.extensions.DataExtensionConstraints
import ee.alnera.composeai.data.render.extensions.DataExtensionId
import ee.alnera.composeai.data.render.extensions.DataExtensionPhase
import ee.alnera.composeai.data.render.extensions.PlannedDataExtension
import java.io.File

/** A planned extension that wraps the preview's content in a composable. */
abstract class AroundComposableExtension(
  override val id: DataExtensionId,
  override val constraints: DataExtensionConstraints,
) : PlannedDataExtension {
  @Composable
  abstract fun AroundComposable(content: @Composable () -> Unit)
}

/** Records, in order from the outside in, the extensions a composition applied. */
class RecordingExtensionCompositionSink {
  val applied: MutableList<DataExtensionId> = mutableListOf()
}

object ComposeDataExtensionPipeline {
  /** Composes [content] inside [extensions]; [previewId] and [dataDir] name the render, when known. */
  @Composable
  fun Apply(
    extensions: List<PlannedDataExtension>,
    previewId: String?,
    dataDir: File?,
    sink: RecordingExtensionCompositionSink,
    content: @Composable () -> Unit,
  ) {
    val wrappers = extensions.filterIsInstance<AroundComposableExtension>()
      .sortedBy { if (it.constraints.phase == DataExtensionPhase.OuterEnvironment) 0 else 1 }
    sink.applied.clear()
    wrappers.mapTo(sink.applied) { it.id }
    Nest(wrappers, content)
  }

  @Composable
  private fun Nest(wrappers: List<AroundComposableExtension>, content: @Composable () -> Unit) {
    if (wrappers.isEmpty()) content() else wrappers.first().AroundComposable { Nest(wrappers.drop(1), content) }
  }
}
