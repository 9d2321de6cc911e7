/*
 * Renders a preview composable inside a Compose test rule and decides what to capture afterwards.
 * `InvokeWithOptionalWrapper` resolves a theme wrapper and a declared wrapper once per method
 * through reflection. It nests them as theme(declared(preview)) and calls the preview with the
 * values from `resolvePreviewInvocation`. After rendering, `resolveRenderedCaptureRoot` lists
 * every semantics root and ranks them: first whether the root sits in the activity window or in a
 * shown dialog, then by subtree size, then by area. Reflection, semantics and dialog lookups turn
 * failures into null, false or 1, so a render goes on with less information rather than failing.
 */
package ee.alnera.composeai.daemon

import android.view.View
import android.view.Window
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.reflect.ComposableMethod
import androidx.compose.runtime.reflect.getDeclaredComposableMethod
import androidx.compose.runtime.remember
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onRoot
import ee.alnera.composeai.daemon.devices.DeviceDimensions
import ee.alnera.composeai.data.overrides.PreviewOverrideDeclaration
import ee.alnera.composeai.data.render.PreviewDeviceSpec
import ee.alnera.composeai.data.render.extensions.isStructuralPreviewWrapper
import ee.alnera.composeai.data.render.extensions.loadPreviewWrapperClass
import ee.alnera.composeai.overrides.PreviewOverrideController
import ee.alnera.composeai.renderer.PreviewParameterSupport
import java.util.Locale
import kotlin.collections.maxWithOrNull
import kotlin.comparisons.compareBy
import kotlin.reflect.KClass
import org.robolectric.shadows.ShadowDialog

/**
 * `isStructuralWrapperFqn` compares against this name exactly, so this wrapper stays nested inside
 * a theme wrapper instead of being replaced by it.
 */
private const val REMOTE_PREVIEW_WRAPPER_FQN =
  "androidx.compose.remote.tooling.preview.RemotePreviewWrapper"

/** Project this device geometry onto the `:data:render` [PreviewDeviceSpec]. */
internal fun DeviceDimensions.DeviceSpec.previewDeviceSpec(): PreviewDeviceSpec =
  PreviewDeviceSpec(
    widthDp = widthDp,
    heightDp = heightDp,
    density = density,
    isRound = isRound,
  )

/**
 * Picks the semantics root that carries the rendered surface when Compose reports several roots.
 * Roots in the activity window are preferred, unless the activity root has no content of its own
 * and a shown dialog hosts a root, in which case the dialog's root is preferred. Ties are broken by
 * descendant count, then by area.
 */
fun selectRenderedSurfaceSemanticsRoot(
  roots: List<SemanticsNode>,
  activityDecorView: View,
): SemanticsNode? {
  // A root with only itself in its subtree (count 1) counts as empty. The activity root needs at
  // least one child node to count as having content.
  val activityRootHasSemantics =
    roots.any { root ->
      root.belongsToWindow(activityDecorView) && root.descendantCount() > 1
    }
  // A dialog is preferred only when no activity-window root has content, so an empty activity
  // behind a shown dialog does not win.
  val dialogOwnsThePreview =
    !activityRootHasSemantics && roots.any { root -> root.shownDialogWindow() != null }

  // `compareBy` compares its selectors in order, and the first one is 0 or 1, so the preference
  // always outranks size. Example: a preferred root with 3 nodes beats a non-preferred root with
  // 50. Between two preferred roots with 5 and 3 nodes, the 5 wins, and equal counts fall back to
  // width × height in root coordinates.
  return roots.maxWithOrNull(
    compareBy(
      { root ->
        val preferred =
          if (dialogOwnsThePreview) root.shownDialogWindow() != null
          else root.belongsToWindow(activityDecorView)
        if (preferred) 1 else 0
      },
      { root -> root.descendantCount() },
      { root -> root.boundsInRoot.width * root.boundsInRoot.height },
    )
  )
}

/**
 * Resolves the capture root. With at most one semantics root, or when no root can be selected,
 * this is `onRoot()`; otherwise the root picked by [selectRenderedSurfaceSemanticsRoot].
 */
internal fun resolveRenderedCaptureRoot(
  rule: AndroidComposeTestRule<*, ComponentActivity>
): RenderedCaptureRoot {
  // Unmerged tree, so descendant counts reflect every semantics node and not merged ones.
  val roots = rule.onAllNodes(isRoot(), useUnmergedTree = true)
  val resolvedRoots =
    try {
      // With `atLeastOneRootRequired = false`, having no roots yields an empty list. Any other
      // failure also becomes an empty list, which leads to the `onRoot()` path below.
      roots.fetchSemanticsNodes(atLeastOneRootRequired = false)
    } catch (_: Throwable) {
      emptyList()
    }
  // With zero or one root there is nothing to rank. `semanticsRoot` is null when no root could be
  // fetched.
  if (resolvedRoots.size <= 1) {
    return RenderedCaptureRoot(
      interaction = rule.onRoot(),
      semanticsRoot = resolvedRoots.firstOrNull(),
    )
  }

  // The activity decor view is the reference window for `belongsToWindow`.
  val decorView = rule.activity.window.decorView
  val selectedRoot = selectRenderedSurfaceSemanticsRoot(resolvedRoots, decorView)
  if (selectedRoot == null) {
    return RenderedCaptureRoot(
      interaction = rule.onRoot(),
      semanticsRoot = resolvedRoots.firstOrNull(),
    )
  }
  // The interaction is picked by position, which relies on the fetched node list and the
  // `onAllNodes` collection having the same order.
  return RenderedCaptureRoot(
    interaction = roots[resolvedRoots.indexOf(selectedRoot)],
    semanticsRoot = selectedRoot,
  )
}

/** Whether this semantics root is hosted in the same window as [decorView]. */
private fun SemanticsNode.belongsToWindow(decorView: View): Boolean {
  // Compares window roots by identity. A root that is not a `ViewRootForTest`, or any exception,
  // counts as a different window.
  return try {
    (root as? ViewRootForTest)?.view?.rootView === decorView.rootView
  } catch (_: Throwable) {
    false
  }
}

/** Window of the most recently shown Robolectric dialog that hosts this semantics root, if any. */
fun SemanticsNode.shownDialogWindow(): Window? =
  try {
    // Non-view roots cannot be matched to a dialog and return null.
    val rootView = (root as? ViewRootForTest)?.view ?: return null
    // The shown dialogs are scanned newest first. A dialog matches when it is still showing and
    // its decor view is this root's view or one of its ancestors, found by walking the `parent`
    // chain.
    ShadowDialog.getShownDialogs()
      .asReversed()
      .firstOrNull { dialog ->
        val decor = dialog.window?.decorView ?: return@firstOrNull false
        dialog.isShowing &&
          generateSequence(rootView) { it.parent as? View }.any { it === decor }
      }
      ?.window
  } catch (_: Throwable) {
    null
  }

/** Number of nodes in this subtree including itself; 1 if the tree can't be read. */
private fun SemanticsNode.descendantCount(): Int =
  try {
    // Recursive. A child whose subtree can't be read counts as 1, and failing to read this node's
    // children makes the whole count 1.
    children.fold(1) { total, child -> total + child.descendantCount() }
  } catch (_: Throwable) {
    1
  }

/**
 * Invokes the preview method. [PreviewParameterSupport] gets the first chance so declared defaults
 * are kept; otherwise the method is called directly with [previewArgs].
 */
@Composable
private fun InvokeComposable(composableMethod: ComposableMethod, previewArgs: List<Any?>) {
  // A true result means the preview was already invoked with its default mask. Returning here
  // prevents a second invocation below.
  if (PreviewParameterSupport.invokeWithDefaultMask(composableMethod, null, previewArgs, currentComposer)) return
  // The null receiver invokes the method without an instance, with every argument passed
  // positionally.
  composableMethod.invoke(currentComposer, null, *previewArgs.toTypedArray())
}

/** Resolves the `@PreviewParameter` values and knob bindings used to invoke the preview of [spec]. */
internal fun resolvePreviewInvocation(
  clazz: Class<*>,
  spec: RenderSpec,
): PreviewParameterSupport.Resolved =
  PreviewParameterSupport.resolve(
    clazz,
    spec.functionName,
    spec.previewParameterProviderClassName,
    spec.previewParameterLimit,
    clazz.classLoader,
    spec.previewParameterRow,
    PreviewKnobSeeds.bind(spec.knobs, spec.overrides?.namedOverrides),
  )

/**
 * Invokes [composableMethod] inside its declared wrapper and/or the theme wrapper named by
 * [themeProviderFqn]. The declared wrapper nests innermost, the theme wraps outermost (see
 * [resolveWrapperStack]).
 */
@Composable
fun InvokeWithOptionalWrapper(
  composableMethod: ComposableMethod,
  wrapperFqnFromSpec: String?,
  // Theme wrapper carried from the render spec.
  themeProviderFqn: String? = null,
  // `@PreviewParameter` invocation values passed to `InvokeComposable`.
  previewArgs: List<Any?> = emptyList(),
  // Override declarations recorded with `PreviewOverrideController` after composition.
  knobDeclarations: List<PreviewOverrideDeclaration> = emptyList(),
) {
  // `SideEffect` runs only after the composition commits, and again after each recomposition, so
  // declarations are recorded repeatedly rather than once.
  if (knobDeclarations.isNotEmpty()) {
    SideEffect { knobDeclarations.forEach(PreviewOverrideController::record) }
  }
  // Resolve the entire wrapper chain before any wrapper emits.
  val wrappers = remember(composableMethod, wrapperFqnFromSpec, themeProviderFqn) {
    // Keyed on all three inputs, so reflection and wrapper instantiation rerun only when one of
    // them changes.
    resolveWrapperStack(composableMethod, wrapperFqnFromSpec, themeProviderFqn)
  }
  val body: @Composable () -> Unit = { InvokeComposable(composableMethod, previewArgs) }
  // The declared wrapper nests innermost; the theme runs outermost.
  val declared = wrappers.declared
  // The declared wrapper receives the preview body as its content lambda, with its own instance as
  // receiver.
  val innermost: @Composable () -> Unit =
    if (declared == null) body
    else {
      { declared.first.invoke(currentComposer, declared.second, body) }
    }
  val theme = wrappers.theme
  // Example: with theme T and structural wrapper W, this composes T(W(preview)). With only W, it
  // composes W(preview). With neither, it composes the preview alone.
  if (theme == null) innermost() else theme.first.invoke(currentComposer, theme.second, innermost)
}

/**
 * The theme wrapper is used whenever it loads. The declared wrapper is kept when there is no theme,
 * or alongside the theme when it is structural.
 */
private fun resolveWrapperStack(
  composableMethod: ComposableMethod,
  wrapperFqnFromSpec: String?,
  themeProviderFqn: String?,
): WrapperStack {
  // A non-blank spec value wins over the annotation, via `declaredWrapperFqnOrNull`.
  val wrapperFqn = declaredWrapperFqnOrNull(composableMethod, wrapperFqnFromSpec)
  val theme = themeProviderFqn?.takeIf { it.isNotBlank() }?.let { loadWrapperByFqnOrNull(it) }
  // Example: a loaded theme plus a non-structural wrapper drops the wrapper. If the theme fails to
  // load, `theme` is null and the declared wrapper is kept.
  val keepDeclared = theme == null || (wrapperFqn != null && isStructuralWrapperFqn(wrapperFqn))
  val declared = if (keepDeclared) wrapperFqn?.let(::loadWrapperByFqnOrNull) else null
  return WrapperStack(theme = theme, declared = declared)
}

/** Whether [wrapperFqn] is a structural wrapper that stays in place under a theme wrapper. */
fun isStructuralWrapperFqn(wrapperFqn: String): Boolean =
  wrapperFqn == REMOTE_PREVIEW_WRAPPER_FQN || wrapperFqn.isStructuralPreviewWrapper()

/**
 * IR-replay render entry: instantiates [replayClass] reflectively and invokes its composable
 * `Replay(ByteArray)` method with [bytes]. Failures propagate to the caller.
 */
@Composable
fun InvokeIrReplay(replayClass: Class<*>, bytes: ByteArray) {
  // Instantiate and resolve once per class, not on every recomposition.
  val replayInvoker = remember(replayClass) {
    // Requires a no-argument constructor. `isAccessible` allows a private one.
    val instance = replayClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    replayClass.getDeclaredComposableMethod("Replay", ByteArray::class.java) to instance
  }
  // The remembered instance is the receiver and the bytes are the only argument. Exceptions from
  // the replay reach the caller.
  replayInvoker.first.invoke(currentComposer, replayInvoker.second, bytes)
}

/**
 * Resolve the wrapper for a preview method, preferring (in order):
 *   1. [wrapperFqnFromSpec], when it is not blank.
 *   2. The `wrapper` member of the method's
 *      `androidx.compose.ui.tooling.preview.PreviewWrapper` annotation, discovered via reflection
 *      by name.
 */
fun resolveWrapperOrNull(
  composableMethod: ComposableMethod,
  wrapperFqnFromSpec: String? = null,
): Pair<ComposableMethod, Any>? {
  // Null when neither the spec nor the annotation names a wrapper, and also when loading fails.
  val wrapperFqn = declaredWrapperFqnOrNull(composableMethod, wrapperFqnFromSpec) ?: return null
  return loadWrapperByFqnOrNull(wrapperFqn)
}

private fun declaredWrapperFqnOrNull(
  composableMethod: ComposableMethod,
  wrapperFqnFromSpec: String?,
): String? {
  // A blank spec value is treated like null and falls through to the annotation.
  if (!wrapperFqnFromSpec.isNullOrBlank()) return wrapperFqnFromSpec
  return resolveWrapperFqnViaReflection(composableMethod)
}

/**
 * Finds the method's `androidx.compose.ui.tooling.preview.PreviewWrapper` annotation by name and
 * returns the class name held by its `wrapper` member, or null.
 */
private fun resolveWrapperFqnViaReflection(composableMethod: ComposableMethod): String? {
  val method = composableMethod.asMethod()
  // Matching by class name means the annotation class never has to be loadable by this code's own
  // class loader.
  val annotation = method.annotations
    .firstOrNull { it.annotationClass.java.name == "androidx.compose.ui.tooling.preview.PreviewWrapper" }
    ?: return null
  // If the `wrapper` member is missing or cannot be invoked, the result is null instead of an
  // error.
  val value =
    runCatching { annotation.annotationClass.java.getDeclaredMethod("wrapper").invoke(annotation) }
      .getOrNull() ?: return null
  // Java reflection normally returns a `Class`. The `KClass` branch accepts that form too, and any
  // other value gives null.
  return when (value) {
    is Class<*> -> value.name
    is KClass<*> -> value.java.name
    else -> null
  }
}

/**
 * Load the named wrapper via [loadPreviewWrapperClass], instantiate it reflectively, and hand back
 * its `Wrap` method + instance. Returns null on any load/instantiate/`Wrap` resolution failure, so
 * the preview still renders, just without the wrapper.
 */
private fun loadWrapperByFqnOrNull(wrapperFqn: String): Pair<ComposableMethod, Any>? =
  try {
    val wrapperClass = loadPreviewWrapperClass(wrapperFqn)
    val wrapperInstance = wrapperClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    // A `@Composable () -> Unit` content parameter compiles to a `Function2` taking the Composer
    // and an Int, which is why `Wrap` is looked up with that type.
    val wrapMethod = wrapperClass.getDeclaredComposableMethod("Wrap", Function2::class.java)
    wrapMethod to wrapperInstance
  } catch (t: Throwable) {
    // The failure is logged to stderr with its exception type and message. The caller then renders
    // unwrapped because it receives null.
    System.err.println(
      "compose-ai-daemon: [render] wrapper resolution failed for $wrapperFqn " +
        "(${t.javaClass.simpleName}: ${t.message}); rendering without wrapper",
    )
    null
  }

/** Probes whether `androidx.compose.material3` is on the classpath of [loader]. */
fun material3OnClasspath(loader: ClassLoader): Boolean =
  runCatching {
      // `initialize = false` loads the class without running its static initializers. Any
      // throwable makes the probe return false.
      Class.forName("androidx.compose.material3.MaterialTheme", false, loader)
      true
    }
    .getOrDefault(false)

/**
 * Same probe as `material3OnClasspath`, for the Wear Compose Material 3 theme class.
 */
fun wearMaterial3OnClasspath(loader: ClassLoader): Boolean =
  runCatching {
      Class.forName("androidx.wear.compose.material3.MaterialTheme", false, loader)
      true
    }
    .getOrDefault(false)

/**
 * Must wrap the preview content so that the composer used for it is the one whose data is exposed
 * through [capture].
 */
@Composable
internal fun InspectablePreviewContent(capture: PreviewSlotTableCapture, content: @Composable () -> Unit) {
  // Keep parameter information in the slot table so the captured composition can be inspected.
  currentComposer.collectParameterInformation()
  // Reassigned on every composition of this function, so [capture] always holds the current
  // composer's data.
  capture.compositionData = currentComposer.compositionData
  content()
}

/** The theme wrapper and the declared wrapper [resolveWrapperStack] resolved: `Wrap` method and instance. */
private class WrapperStack(val theme: Pair<ComposableMethod, Any>?, val declared: Pair<ComposableMethod, Any>?)
