/*
 * Renders requests inside Robolectric sandboxes. start() runs, per slot, the SandboxHolder test
 * under SandboxHoldingRunner on a host thread; inside the sandbox the holder publishes its class
 * loader and serves the slot's request queue until shutdown. Requests cross as JDK types (id and
 * payload), results come back through DaemonHostBridge.results.
 */
package ee.alnera.composeai.daemon

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.ExperimentalComposeRuntimeApi
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.tooling.CompositionObserverHandle
import androidx.compose.runtime.tooling.observe
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.github.takahirom.roborazzi.RoborazziOptions
import ee.alnera.composeai.daemon.bridge.DaemonHostBridge
import ee.alnera.composeai.daemon.bridge.InteractiveCommand
import ee.alnera.composeai.daemon.bridge.SandboxSlot
import ee.alnera.composeai.daemon.devices.DeviceDimensions
import ee.alnera.composeai.daemon.devices.FrameOrientation
import ee.alnera.composeai.renderer.PreviewKind
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import org.junit.runner.JUnitCore
import org.robolectric.Shadows

open class RobolectricHost(
  private val userClassloaderHolder: UserClassLoaderHolder? = null,
  sandboxCount: Int = 1,
  private val userClassloaderHolderFactory: ((ClassLoader) -> UserClassLoaderHolder)? = null,
  // Resolves a previewId to its spec; the payload a request carries is what the sandbox renders.
  renderDispatch: (String) -> RenderSpec? = { null },
  interactiveSessionListener: InteractiveSessionListener? = null,
) : RenderHost {

  /** Told about held interactive sessions. */
  interface InteractiveSessionListener

  private val slots = List(sandboxCount) { SandboxSlot.standalone(it) }
  private val holders = arrayOfNulls<UserClassLoaderHolder>(sandboxCount)
  private val nextSlot = AtomicInteger()

  override fun start() {
    val bootingSlots = slots.map { slot ->
      val failure = AtomicReference<Throwable?>()
      DaemonHostBridge.unclaimedSlots.put(slot)
      val hostThread = thread(name = "compose-ai-sandbox-host-${slot.index}", isDaemon = true) {
        val result = JUnitCore().run(SandboxHolder::class.java)
        failure.set(result.failures.firstOrNull()?.exception)
      }
      Triple(slot, hostThread, failure)
    }
    for ((slot, hostThread, failure) in bootingSlots) {
      while (!slot.awaitSandboxReady(100)) {
        if (!hostThread.isAlive) throw IllegalStateException("sandbox ${slot.index} did not boot", failure.get())
      }
      val sandboxLoader = checkNotNull(slot.sandboxClassLoaderRef.get())
      val holder = userClassloaderHolder ?: userClassloaderHolderFactory?.invoke(sandboxLoader)
      holders[slot.index] = holder
      slot.childLoaderRef.set(holder?.currentLoader())
    }
  }

  override fun submit(request: RenderRequest, timeoutMs: Long): RenderResult {
    require(request is RenderRequest.Render) { "Use shutdown() to stop the host, not submit(Shutdown)." }
    return awaitResult(request.id, timeoutMs) {
      slots[Math.floorMod(nextSlot.getAndIncrement(), slots.size)].requests.put(arrayOf<Any>(request.id, request.payload))
    }
  }

  /**
   * Hands [command] to slot [slotIndex]: a Start begins a held session there (its latch replies),
   * every other command goes to that session. A Render returns the frame it wrote.
   */
  fun interactive(command: InteractiveCommand, slotIndex: Int = 0, timeoutMs: Long = 120_000): RenderResult? {
    val slot = slots[slotIndex]
    if (command is InteractiveCommand.Start) slot.requests.put(command)
    else if (command !is InteractiveCommand.Render) slot.interactiveCommands.put(command)
    else return awaitResult(command.requestId, timeoutMs) { slot.interactiveCommands.put(command) }
    return null
  }

  private fun awaitResult(id: Long, timeoutMs: Long, send: () -> Unit): RenderResult {
    val replies = DaemonHostBridge.results.computeIfAbsent(id) { LinkedBlockingQueue() }
    send()
    try {
      val outcome = replies.poll(timeoutMs, TimeUnit.MILLISECONDS)
        ?: throw TimeoutException("render $id took longer than $timeoutMs ms")
      if (outcome is Throwable) throw outcome
      return hostResult(outcome)
    } finally {
      DaemonHostBridge.results.remove(id)
    }
  }

  /** Points each slot at a fresh user class loader. */
  fun swapUserClassLoaders() {
    for (slot in slots) {
      val holder = holders[slot.index] ?: continue
      holder.swap()
      slot.childLoaderRef.set(holder.currentLoader())
    }
  }

  override fun shutdown() {
    slots.forEach { it.requests.put(DaemonHostBridge.SHUTDOWN) }
  }

  /** Runs held interactive sessions inside a sandbox, with the engine's planners and qualifiers. */
  class SandboxRunner(val engine: RenderEngine) {
    /** Runs [start] as a held session on [slot] until its Close; a failing start replies its error. */
    fun hold(start: InteractiveCommand.Start, slot: SandboxSlot, loader: ClassLoader) {
      try {
        // A device's geometry replaces the given size and the orientation turns it, as PreviewManifestRouter does.
        val device = start.device?.takeIf { it.isNotBlank() }?.let(DeviceDimensions::resolve)
        val (widthPx, heightPx) = FrameOrientation.orientedPx(device?.widthPx ?: start.widthPx, device?.heightPx ?: start.heightPx, start.orientation)
        val spec = RenderSpec(
          id = start.previewId ?: start.outputBaseName,
          className = start.previewClassName,
          functionName = start.previewFunctionName,
          widthPx = widthPx,
          heightPx = heightPx,
          density = device?.density ?: start.density,
          device = start.device,
          showBackground = start.showBackground,
          backgroundColor = start.backgroundColor,
          locale = start.localeTag,
          fontScale = start.fontScale,
          uiMode = if (start.uiMode == "dark") RenderSpec.SpecUiMode.DARK else null,
          clearBackground = start.clearBackground,
          previewParameterProviderClassName = start.previewParameterProviderClassName,
          previewParameterLimit = start.previewParameterLimit,
          previewParameterRow = start.previewParameterRow,
        )
        engine.applyQualifiers(spec)
        fun isKind(kind: PreviewKind) = start.kind.equals(kind.name, ignoreCase = true)
        val isCompose = !isKind(PreviewKind.TILE) && !isKind(PreviewKind.NOTIFICATION) && !isKind(PreviewKind.GLANCE_APPWIDGET)
        val invocation = if (isCompose) resolvePreviewInvocation(Class.forName(start.previewClassName, true, loader), spec) else null
        val rule = engine.activityComposeRule()
        val statement = HeldInteractiveSessionStatement(
          rule = rule,
          start = start,
          dataDir = null,
          slot = slot,
          sandboxRunner = this,
          outputFile = File(engine.outputDir, "${start.outputBaseName}.png"),
          backgroundArgb = engine.resolveBackgroundColor(spec).toArgb(),
          placeholderMissingResources = false,
          classLoader = loader,
          isProtolayoutIr = false,
          irReplay = null,
          rcReplayClass = null,
          isTile = isKind(PreviewKind.TILE),
          widthDp = engine.pxToDp(spec.widthPx, spec.density),
          heightDp = engine.pxToDp(spec.heightPx, spec.density),
          isNotification = isKind(PreviewKind.NOTIFICATION),
          isGlanceAppWidget = isKind(PreviewKind.GLANCE_APPWIDGET),
          composableMethod = invocation?.composableMethod,
          previewArgs = invocation?.previewArgs.orEmpty(),
          roborazziOptions = RoborazziOptions(),
        )
        engine.evaluateWithPreviewLoader(rule, statement, loader, "interactive_${start.streamId}")
      } catch (t: Throwable) {
        if (start.replyLatch.count > 0) start.replyError.set(t) else t.printStackTrace()
      } finally {
        start.replyLatch.countDown()
      }
    }

    /** The root position the event goes to: its target node's centre when it names one, else its pixel. */
    fun resolveDispatchPosition(rule: AndroidComposeTestRule<*, *>, cmd: InteractiveCommand.Dispatch): Offset? {
      val matcher = cmd.targetTestTag?.let { hasTestTag(it) } ?: cmd.targetText?.let { hasText(it) }
      val position = if (matcher == null) Offset(cmd.pixelX.toFloat(), cmd.pixelY.toFloat())
      else rule.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()?.boundsInRoot?.center
      cmd.replyMatched?.set(position != null)
      return position
    }

    /** Sends the event of [cmd]'s kind at [position]. */
    fun dispatchHeldMotion(rule: AndroidComposeTestRule<*, *>, cmd: InteractiveCommand.Dispatch, position: Offset) {
      val root = rule.onRoot()
      when (cmd.kind) {
        "click" -> root.performTouchInput { click(position) }
        "pointerDown" -> root.performTouchInput { down(position) }
        "pointerMove" -> root.performTouchInput { moveTo(position) }
        "pointerUp" -> root.performTouchInput { up() }
        "scroll" -> root.performMouseInput { moveTo(position); scroll(cmd.scrollDeltaY ?: 0f) }
        "keyDown", "keyUp" -> {
          val key = Key(java.awt.event.KeyEvent::class.java.getField("VK_" + checkNotNull(cmd.keyCode).uppercase()).getInt(null))
          root.performKeyInput { if (cmd.kind == "keyDown") keyDown(key) else keyUp(key) }
        }
        "text" -> rule.onNode(isFocused()).performTextInput(cmd.text.orEmpty())
        else -> throw IllegalArgumentException("unknown dispatch kind '${cmd.kind}'")
      }
    }

    /** Moves the compose clock on by [ms], and Android's main looper when called on its thread. */
    fun advanceHeldClocks(rule: AndroidComposeTestRule<*, *>, ms: Long) {
      rule.mainClock.advanceTimeBy(ms)
      if (Looper.myLooper() == Looper.getMainLooper()) Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** A click or scroll needs a few frames to settle (press, release, fling start); other events one. */
    fun postDispatchAdvanceMs(kind: String): Long = if (kind == "click" || kind == "scroll") 32L else 16L

    /** Steps the accessibility cursor to the next or previous node that has something to speak. */
    fun performTalkBackNavigation(rule: AndroidComposeTestRule<*, *>, actionKind: String, cursor: AtomicReference<Any?>): Boolean {
      val speakable = SemanticsMatcher("speakable") {
        SemanticsProperties.ContentDescription in it.config || SemanticsProperties.Text in it.config
      }
      val nodes = rule.onAllNodes(speakable).fetchSemanticsNodes()
      val at = nodes.indexOfFirst { it.id == cursor.get() }
      val node = nodes.getOrNull(if (actionKind == "next") at + 1 else if (at < 0) nodes.lastIndex else at - 1) ?: return false
      cursor.set(node.id)
      return true
    }

    /** Runs the semantics action named [InteractiveCommand.DispatchSemanticsAction.actionKind] ("click" for OnClick) on the described node. */
    fun performSemanticsActionByContentDescription(rule: AndroidComposeTestRule<*, *>, cmd: InteractiveCommand.DispatchSemanticsAction): Boolean {
      val name = cmd.actionKind.lowercase()
      for (node in rule.onAllNodes(hasContentDescription(cmd.nodeContentDescription)).fetchSemanticsNodes()) {
        for ((key, value) in node.config) {
          if (value !is AccessibilityAction<*> || (key.name.lowercase() != name && key.name.lowercase() != "on$name")) continue
          @Suppress("UNCHECKED_CAST")
          val action = value.action as? () -> Boolean ?: continue
          return rule.runOnUiThread { action() }
        }
      }
      return false
    }

    /** UI Automator is not in this build: its commands fail (see UiAutomatorEvidence). */
    fun performUiAutomatorAction(rule: AndroidComposeTestRule<*, *>, cmd: InteractiveCommand.DispatchUiAutomator): Boolean =
      throw UnsupportedOperationException("UI Automator selectors need androidx.test.uiautomator, which this build does not have")

    /** The view the session's content is shown in. */
    fun interactiveTargetView(rule: AndroidComposeTestRule<*, ComponentActivity>): View = rule.activity.window.decorView

    /** Moves the activity to the state its lifecycle event leads to (`ON_PAUSE` or `pause`); false for an unknown event. */
    fun performLifecycleTransition(rule: AndroidComposeTestRule<*, *>, cmd: InteractiveCommand.DispatchLifecycle): Boolean {
      val state = when (cmd.lifecycleEvent.lowercase().removePrefix("on_").removePrefix("on")) {
        "create", "stop" -> Lifecycle.State.CREATED
        "start", "pause" -> Lifecycle.State.STARTED
        "resume" -> Lifecycle.State.RESUMED
        "destroy" -> Lifecycle.State.DESTROYED
        else -> return false
      }
      (rule.activityRule as ActivityScenarioRule<*>).scenario.moveToState(state)
      return true
    }

    /** Presses back; other navigation actions have no handler here and report false. */
    fun performNavigationAction(rule: AndroidComposeTestRule<*, ComponentActivity>, cmd: InteractiveCommand.DispatchNavigation): Boolean {
      if (cmd.actionKind != "back") return false
      rule.runOnUiThread { rule.activity.onBackPressed() }
      return true
    }

    /** Counts the recompositions of the session's compositions into SandboxRecompositionBridge; returns the disposer. */
    @OptIn(ExperimentalComposeRuntimeApi::class)
    fun installRecompositionObserver(rule: AndroidComposeTestRule<*, ComponentActivity>, previewId: String, streamId: String): () -> Unit {
      val content = rule.activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
      val recomposer = checkNotNull(content?.findViewTreeCompositionContext() as? Recomposer) { "no recomposer behind the session's view" }
      val handles = mutableListOf<CompositionObserverHandle>()
      val registration = rule.runOnUiThread { recomposer.observe(RegistrationObserver(PerCompositionObserver(previewId, streamId), handles)) }
      return {
        rule.runOnUiThread {
          registration.dispose()
          handles.forEach { it.dispose() }
        }
      }
    }
  }

  /** The sandbox's RenderResult is its own class: read it into the host's. */
  private fun hostResult(outcome: Any): RenderResult {
    if (outcome is RenderResult) return outcome
    fun read(name: String): Any? = outcome.javaClass.getMethod(name).invoke(outcome)
    @Suppress("UNCHECKED_CAST")
    return RenderResult(
      id = read("getId") as Long,
      classLoaderHashCode = read("getClassLoaderHashCode") as Int,
      classLoaderName = read("getClassLoaderName") as String,
      pngPath = read("getPngPath") as String?,
      metrics = read("getMetrics") as Map<String, Long>?,
    )
  }
}
