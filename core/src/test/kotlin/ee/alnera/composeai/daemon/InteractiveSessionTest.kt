/*
 * Drives one held interactive session on a RobolectricHost from start to close and checks each
 * step by reading back a rendered pixel. ClickCounter's colour encodes a saveable count, so every
 * command that changes, saves, restores or recreates state shows up as a known colour at (20, 20).
 * Each command carries a CountDownLatch and an error reference that the host fills when it
 * replies, so the test runs one command strictly after another. The output-directory system
 * property is set before the host starts and cleared after it shuts down.
 */
package ee.alnera.composeai.daemon

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.autoSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import ee.alnera.composeai.daemon.bridge.InteractiveCommand
import ee.alnera.composeai.daemon.bridge.SandboxRecompositionBridge
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Indexed by count % 3, so the colour cycles every three clicks: 0 blue, 1 red, 2 green, 3 blue
 * again.
 */
private val counterColors = listOf(Color.Blue, Color.Red, Color.Green)

/**
 * A box whose colour shows a saveable click count: blue, red, green, blue, ... The count is saved by
 * value, so a checkpoint keeps the count of its time.
 */
@Composable
fun ClickCounter() {
  // The test expects this count to survive a recreate and to return to a saved value on restore.
  var count by rememberSaveable(stateSaver = autoSaver()) { mutableIntStateOf(0) }
  Box(Modifier.fillMaxSize().background(Color.White)) {
    // The 40dp box sits at the top-left, and at the test's density of 1 it covers pixels 0 to 39,
    // so both the click at (20, 20) and the colour read at (20, 20) land on it. The
    // contentDescription "increment" is what the semantics-action command targets. With indication
    // null, no press indication is drawn over the sampled pixel.
    Box(Modifier.size(40.dp).semantics { contentDescription = "increment" }.clickable(interactionSource = null, indication = null) { count++ }.background(counterColors[count % 3]))
  }
}

/** One held session driven through RobolectricHost.interactive, from Start to Close. */
class InteractiveSessionTest {
  /**
   * JUnit creates a new instance for each test method, and each test starts and shuts down its own
   * host.
   */
  private val host = RobolectricHost()
  private val stream = "stream-1"
  /**
   * Keys the recomposition counters in SandboxRecompositionBridge, together with the stream.
   */
  private val preview = "counter"

  private fun latch() = CountDownLatch(1)

  /** Sends [cmd] and waits for its latch; returns the error it replied. */
  private fun send(cmd: InteractiveCommand, latch: CountDownLatch, error: AtomicReference<Throwable>?): Throwable? {
    // The command itself carries the latch, which the host counts down on reply. A reply that
    // never comes fails the test after 120 seconds instead of hanging.
    host.interactive(cmd)
    assertTrue("no reply to $cmd", latch.await(120, TimeUnit.SECONDS))
    // Close is built without an error reference, so for it the result is always null.
    return error?.get()
  }

  /**
   * Builds a command from a fresh latch, error reference and flag, and requires it to reply
   * without error. Returns the flag the host set, which tells whether the command was applied. The
   * tests below expect false for an unknown checkpoint, an unknown lifecycle event and starting
   * recomposition observation.
   */
  private fun applied(make: (CountDownLatch, AtomicReference<Throwable>, AtomicBoolean) -> InteractiveCommand): Boolean {
    val latch = latch()
    val error = AtomicReference<Throwable>()
    val flag = AtomicBoolean()
    assertNull(send(make(latch, error, flag), latch, error))
    return flag.get()
  }

  private fun click() {
    val latch = latch()
    val error = AtomicReference<Throwable>()
    // Clicks at (20, 20), the centre of the 40 px counter box, which advances the count by one.
    assertNull(send(InteractiveCommand.Dispatch(stream, "click", 20, 20, replyLatch = latch, replyError = error), latch, error))
  }

  private fun renderedColor(): Int {
    // Render returns its result directly rather than through a latch, and each call gets a new
    // nanosecond timestamp. The PNG it names is read at the counter box's centre.
    val result = host.interactive(InteractiveCommand.Render(stream, System.nanoTime()))!!
    return ImageIO.read(File(result.pngPath!!)).getRGB(20, 20)
  }

  @Test
  fun heldSessionRunsEveryCommandAndReleasesTheSlot() {
    val outputDir = Files.createTempDirectory("interactive").toFile()
    // Set before the host starts so renders write into this temporary directory.
    System.setProperty("composeai.render.outputDir", outputDir.path)
    try {
      host.start()
      val started = latch()
      val startError = AtomicReference<Throwable>()
      // Starts the session on ClickCounter, found through its file-level class
      // InteractiveSessionTestKt, at 100 by 100 px and density 1, so dp and px coincide.
      val start = InteractiveCommand.Start(
        stream, "ee.alnera.composeai.daemon.InteractiveSessionTestKt", "ClickCounter", 100, 100, 1f,
        backgroundColor = 0L, showBackground = false, device = null, outputBaseName = "counter",
        replyLatch = started, replyError = startError, previewId = preview,
      )
      assertNull(send(start, started, startError))
      // The count starts at 0, which is blue.
      assertEquals(Color.Blue.argb(), renderedColor())

      // Observed: a click recomposes the counter.
      assertEquals(false, applied { l, e, f -> InteractiveCommand.StartObserveRecomposition(stream, preview, l, e, f) })
      // Clicks while observing: the count becomes 1 (red), and the bridge must have recorded at
      // least one recomposition for this preview and stream.
      click()
      assertEquals(Color.Red.argb(), renderedColor())
      assertTrue(SandboxRecompositionBridge.counters(preview, stream)!!.recomposed.values.sum() > 0)
      val stopped = latch()
      val stopError = AtomicReference<Throwable>()
      assertNull(send(InteractiveCommand.StopObserveRecomposition(stream, preview, stopped, stopError), stopped, stopError))
      // Stopping observation removes the counters, so the lookup then returns null.
      assertNull(SandboxRecompositionBridge.counters(preview, stream))

      // The semantics click on the node described as "increment" moves the count to 2 (green) and
      // reports applied.
      assertTrue(applied { l, e, f -> InteractiveCommand.DispatchSemanticsAction(stream, "click", "increment", l, e, f) })
      assertEquals(Color.Green.argb(), renderedColor())

      // Saved at 2, changed, restored to 2; a recreate keeps the count; an unknown checkpoint is not applied.
      assertTrue(applied { l, e, f -> InteractiveCommand.DispatchStateSave(stream, "cp", l, e, f) })
      // The save above recorded 2. This click moves the count to 3 (blue), so the restore that
      // follows has something to undo.
      click()
      assertEquals(Color.Blue.argb(), renderedColor())
      assertTrue(applied { l, e, f -> InteractiveCommand.DispatchStateRestore(stream, "cp", l, e, f) })
      assertEquals(Color.Green.argb(), renderedColor())
      assertEquals(false, applied { l, e, f -> InteractiveCommand.DispatchStateRestore(stream, "unknown", l, e, f) })
      // The unknown checkpoint left the count at 2, and this click makes it 3. Blue after the
      // recreate shows that 3 was kept (3 % 3 = 0).
      click()
      assertTrue(applied { l, e, f -> InteractiveCommand.DispatchStateRecreate(stream, l, e, f) })
      assertEquals(Color.Blue.argb(), renderedColor())

      // Lifecycle: pause and resume are applied and the content stays; an unknown event is not.
      assertTrue(applied { l, e, f -> InteractiveCommand.DispatchLifecycle(stream, "ON_PAUSE", l, e, f) })
      assertTrue(applied { l, e, f -> InteractiveCommand.DispatchLifecycle(stream, "ON_RESUME", l, e, f) })
      assertEquals(false, applied { l, e, f -> InteractiveCommand.DispatchLifecycle(stream, "ON_BOGUS", l, e, f) })
      // Still blue, so pausing and resuming did not reset the count of 3.
      assertEquals(Color.Blue.argb(), renderedColor())

      // A failing command still replies, with its error.
      val failed = latch()
      val failure = AtomicReference<Throwable>()
      // An unknown action name makes the host reply with an error but still count down the latch,
      // so send returns the error instead of timing out.
      assertNotNull(send(InteractiveCommand.Dispatch(stream, "bogus", 1, 1, replyLatch = failed, replyError = failure), failed, failure))

      val closed = latch()
      // Close takes only a latch, hence the null error reference.
      assertNull(send(InteractiveCommand.Close(stream, closed), closed, null))
      val payload = "className=ee.alnera.composeai.daemon.InteractiveSessionTestKt;functionName=ClickCounter;widthPx=100;heightPx=100;outputBaseName=after"
      // A plain still render through submit after Close must produce a PNG within 120 seconds,
      // showing the held session no longer occupies the host.
      assertNotNull(host.submit(RenderRequest.Render(payload = payload), 120_000).pngPath)
    } finally {
      // Shutdown runs even on failure, and the property is then cleared so later tests do not
      // inherit this directory.
      host.shutdown()
      System.clearProperty("composeai.render.outputDir")
    }
  }

  @Test
  fun startTakesTheParameterRowDeviceAndOrientation() {
    System.setProperty("composeai.render.outputDir", Files.createTempDirectory("interactive").toFile().path)
    try {
      host.start()
      val started = latch()
      val startError = AtomicReference<Throwable>()
      // Starts an example preview from another package, with @PreviewParameter row 1, a device
      // spec of 30 by 50 dp at 160 dpi, and landscape orientation.
      val start = InteractiveCommand.Start(
        stream, "ee.alnera.composeai.renderer.example.SamplePreviewsKt", "Swatch", 100, 100, 2f,
        backgroundColor = 0L, showBackground = false, device = "spec:width=30dp,height=50dp,dpi=160", outputBaseName = "swatch",
        replyLatch = started, replyError = startError, orientation = "landscape",
        previewParameterProviderClassName = "ee.alnera.composeai.renderer.example.SwatchColors", previewParameterRow = "1",
      )
      assertNull(send(start, started, startError))
      val png = ImageIO.read(File(host.interactive(InteractiveCommand.Render(stream, System.nanoTime()))!!.pngPath!!))
      // At 160 dpi one dp is one pixel, and landscape swaps the spec's 30 by 50 into a 50-wide,
      // 30-high image. The density argument of 2 does not show in the expected size.
      assertEquals(50 to 30, png.width to png.height)
      // Green is the colour the test expects from row 1 of that provider.
      assertEquals(Color.Green.argb(), png.getRGB(5, 5))
      val closed = latch()
      assertNull(send(InteractiveCommand.Close(stream, closed), closed, null))
    } finally {
      host.shutdown()
      System.clearProperty("composeai.render.outputDir")
    }
  }

  /**
   * Packs the float channels into the 0xAARRGGBB Int that BufferedImage.getRGB returns; Color.Red,
   * for example, gives 255 shl 24 or 255 shl 16 = 0xFFFF0000. Each channel is truncated rather
   * than rounded, which is exact for the fully-on and fully-off channels used here.
   */
  private fun Color.argb(): Int = (alpha * 255).toInt() shl 24 or ((red * 255).toInt() shl 16) or ((green * 255).toInt() shl 8) or (blue * 255).toInt()
}
