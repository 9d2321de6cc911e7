/*
 * Renders small composables through a RobolectricHost with and without override payloads and
 * compares pixels, so each override is shown to take effect. Overrides travel in the payload as
 * URL-safe, unpadded Base64 of a JSON object. Two Robolectric-run tests exercise parts directly in
 * an ImageComposeScene: the touch overlay under a held pointer, and the focus controller stepping
 * between focusable boxes.
 */
package ee.alnera.composeai.daemon

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.unit.dp
import ee.alnera.composeai.daemon.protocol.FocusOverride
import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.data.render.extensions.compose.ComposeDataExtensionPipeline
import ee.alnera.composeai.data.render.extensions.compose.RecordingExtensionCompositionSink
import java.io.File
import java.nio.file.Files
import java.util.Base64
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The theme's primary colour. */
@Composable
fun PrimarySwatch() {
  // At density 1 the 20dp box covers pixels 0 to 19, so (10, 10) samples the primary colour.
  Box(Modifier.size(20.dp).background(MaterialTheme.colorScheme.primary))
}

/** A focusable box that turns red while focused, on a white screen. */
@Composable
fun FocusSwatch() {
  var focused by remember { mutableStateOf(false) }
  Box(Modifier.fillMaxSize().background(Color.White)) {
    // onFocusChanged is placed before focusable so it sees that node's focus. The colour then
    // follows the focus state at (10, 10).
    Box(Modifier.size(20.dp).onFocusChanged { focused = it.isFocused }.focusable().background(if (focused) Color.Red else Color.Blue))
  }
}

/** A render whose payload carries overrides gives other pixels than the same render without. */
class SandboxWorkerOverridesTest {
  @Test
  fun overridesChangeThePixels() {
    val outputDir = Files.createTempDirectory("sandbox-overrides").toFile()
    System.setProperty("composeai.render.outputDir", outputDir.path)
    val host = RobolectricHost()
    // Builds the payload and appends overrides only when given. Renders through submit with a
    // 120-second limit and returns one pixel of the written PNG.
    fun render(function: String, name: String, overrides: String?, x: Int, y: Int): Int {
      val payload = "className=ee.alnera.composeai.daemon.SandboxWorkerOverridesTestKt;functionName=$function;" +
        "widthPx=300;heightPx=300;density=1.0;outputBaseName=$name" +
        overrides?.let { ";overrides=" + Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }.orEmpty()
      return ImageIO.read(File(host.submit(RenderRequest.Render(payload = payload), 120_000).pngPath!!)).getRGB(x, y)
    }
    try {
      host.start()
      val green = 0xFF00FF00.toInt()
      // Without an override the primary colour is not pure green, so the themed render below can
      // only be green because the override applied.
      assertNotEquals(green, render("PrimarySwatch", "plain", null, 10, 10))
      assertEquals(green, render("PrimarySwatch", "themed", """{"material3Theme":{"colorScheme":{"primary":"#FF00FF00"}}}""", 10, 10))
      assertEquals(0xFF0000FF.toInt(), render("FocusSwatch", "unfocused", null, 10, 10))
      // tabIndex 0 focuses the box, turning it from blue to red.
      assertEquals(0xFFFF0000.toInt(), render("FocusSwatch", "focused", """{"focus":{"tabIndex":0}}""", 10, 10))
      val plainBottom = render("FocusSwatch", "noKeyboard", null, 1, 150)
      // Only the soft-input override differs between these two renders, and the pixel at (1, 150),
      // halfway down the 300 px screen, must change.
      assertNotEquals(plainBottom, render("FocusSwatch", "keyboard", """{"keyboard":{"softInputVisible":true}}""", 1, 150))
    } finally {
      host.shutdown()
      // Cleared after shutdown so later tests do not write into this directory.
      System.clearProperty("composeai.render.outputDir")
    }
  }
}

/** A still render has no touches, so the touch overlay is checked under a held pointer, in a sandbox like the worker's. */
@RunWith(RobolectricTestRunner::class)
class TouchOverlayOverrideTest {
  @OptIn(ExperimentalComposeUiApi::class)
  @Test
  fun touchOverlayDrawsAHeldPointer() {
    // plan may return null, which listOfNotNull drops, leaving the content unwrapped.
    val extensions = listOfNotNull(TouchOverlayPreviewOverrideExtension().plan(PreviewOverrides(touchOverlay = true)))
    val scene = ImageComposeScene(40, 40) {
      ComposeDataExtensionPipeline.Apply(extensions, null, null, RecordingExtensionCompositionSink()) {
        Box(Modifier.fillMaxSize().background(Color.White))
      }
    }
    try {
      // The first frame, with no pointer down, is the white baseline.
      val white = scene.render(0).toComposeImageBitmap().toAwtImage().getRGB(20, 20)
      scene.sendPointerEvent(PointerEventType.Press, Offset(20f, 20f))
      // The press shows on a later frame, here 16 ms on (in nanoseconds). The centre pixel must
      // then differ from white.
      assertNotEquals(white, scene.render(16_000_000).toComposeImageBitmap().toAwtImage().getRGB(20, 20))
    } finally {
      scene.close()
    }
  }
}

/** Tab-index requests in one composition only step focus forward, so a lower index leaves focus where it is. */
@RunWith(RobolectricTestRunner::class)
class FocusOverrideStepsTest {
  @Test
  fun aLowerTabIndexDoesNotLoseTheFocusPosition() {
    // Written from onFocusChanged; stays -1 until any box gains focus.
    var focusedBox = -1
    val scene = ImageComposeScene(40, 40) {
      FocusOverrideExtension().AroundComposable {
        // Five 4dp boxes in a column, each recording its index when focused.
        Column { repeat(5) { box -> Box(Modifier.size(4.dp).onFocusChanged { if (it.isFocused) focusedBox = box }.focusable()) } }
      }
    }
    try {
      // Renders once so the content is laid out, then sets the request. Three frames at 0, 16 and
      // 32 ms let the request be carried out before focusedBox is read.
      fun request(tabIndex: Int): Int {
        scene.render(0)
        FocusController.set(FocusOverride(tabIndex = tabIndex))
        repeat(3) { scene.render(it * 16_000_000L) }
        return focusedBox
      }
      val atTwo = request(2)
      // A request for index 0 after index 2 must not move focus back, and a request for 3 moves it
      // one box on from there.
      assertEquals(atTwo, request(0))
      assertEquals(atTwo + 1, request(3))
    } finally {
      scene.close()
      // FocusController is used without an instance, so its state is reset here for later tests.
      FocusController.resetForNewSession()
    }
  }
}
