/*
 * Stop-gap of this worktree only: RenderEngine.kt defines these functions in full and is brought into
 * the build by the wrapper and scroll work. Delete this file when RenderEngine.kt is in the build.
 */
package ee.alnera.composeai.daemon

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.reflect.ComposableMethod
import androidx.compose.runtime.reflect.getDeclaredComposableMethod
import androidx.compose.runtime.remember
import androidx.compose.ui.semantics.SemanticsNode

@Composable
fun InvokeWithOptionalWrapper(
  composableMethod: ComposableMethod,
  wrapperFqnFromSpec: String?,
  themeProviderFqn: String? = null,
  previewArgs: List<Any?> = emptyList(),
) {
  composableMethod.invoke(currentComposer, null, *previewArgs.toTypedArray())
}

fun selectRenderedSurfaceSemanticsRoot(roots: List<SemanticsNode>, activityDecorView: View): SemanticsNode? = null

@Composable
fun InvokeIrReplay(replayClass: Class<*>, bytes: ByteArray) {
  val replay = remember(replayClass) {
    replayClass.getDeclaredComposableMethod("Replay", ByteArray::class.java) to replayClass.getDeclaredConstructor().newInstance()
  }
  replay.first.invoke(currentComposer, replay.second, bytes)
}
