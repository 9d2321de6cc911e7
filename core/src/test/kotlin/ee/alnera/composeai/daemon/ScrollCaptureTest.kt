/*
 * Checks the scroll capture modes of still renders through one shared RobolectricHost.
 * ScrollingRows is taller than the 400 px viewport and has its only red row at the bottom, so a
 * stitched capture must be long enough to reach it. BlueScreen cannot scroll, so the worker must
 * fall back to a plain still and write a warning beside it.
 */
package ee.alnera.composeai.daemon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** Thirty 40dp rows in a scrolling column; the last one, far below the fold, is red. */
@Composable
fun ScrollingRows() {
  Column(Modifier.fillMaxSize().background(Color.White).verticalScroll(rememberScrollState())) {
    // 30 rows of 40dp at density 1 give 1200 px of content, three times the viewport; row 29 spans
    // pixels 1160 to 1199.
    repeat(30) { row ->
      BasicText("Row $row", Modifier.fillMaxWidth().height(40.dp).background(if (row == 29) Color.Red else Color.White))
    }
  }
}

/** Nothing to scroll. */
@Composable
fun BlueScreen() {
  Box(Modifier.fillMaxSize().background(Color.Blue))
}

/** The worker's scroll modes: `mode=scroll-long` stitches, `mode=scroll-gif` animates, no scrollable falls back to a still. */
class ScrollCaptureTest {
  private fun render(function: String, mode: String): File {
    // mode selects the capture, and the output name includes the mode so each mode's file stays
    // separate.
    val payload = "className=ee.alnera.composeai.daemon.ScrollCaptureTestKt;functionName=$function;" +
      "widthPx=100;heightPx=400;density=1.0;mode=$mode;outputBaseName=$function-$mode"
    return File(host.submit(RenderRequest.Render(payload = payload), 120_000).pngPath!!)
  }

  @Test
  fun scrollLongStitchesTheContentBelowTheFold() {
    val png = ImageIO.read(render("ScrollingRows", "scroll-long"))
    // The stitched height equals the full content, 1200 px, and y = 1190 falls inside the red last
    // row.
    assertEquals(1200, png.height)
    assertEquals(0xFFFF0000.toInt(), png.getRGB(50, 1190))
  }

  @Test
  fun scrollGifWritesSeveralFrames() {
    val gif = render("ScrollingRows", "scroll-gif")
    val reader = ImageIO.getImageReadersByFormatName("gif").next()
    // Counts every frame in the GIF; more than one means the capture animated rather than writing
    // a single image.
    ImageIO.createImageInputStream(gif).use { reader.input = it; assertTrue(reader.getNumImages(true) > 1) }
  }

  @Test
  fun nothingToScrollReportsNoScrollableAndCapturesTheStill() {
    val png = render("BlueScreen", "scroll-long")
    assertEquals(0xFF0000FF.toInt(), ImageIO.read(png).getRGB(50, 50))
    // The warning file sits beside the output as <name>.warnings.json and names NoScrollable.
    assertTrue(File(png.parentFile, "${png.name}.warnings.json").readText().contains("NoScrollable"))
  }

  companion object {
    private val host = RobolectricHost()

    @BeforeClass @JvmStatic
    fun start() {
      // Set before start so every render in the class writes into this directory.
      System.setProperty("composeai.render.outputDir", Files.createTempDirectory("scroll-capture").toString())
      host.start()
    }

    @AfterClass @JvmStatic
    fun stop() {
      host.shutdown()
      System.clearProperty("composeai.render.outputDir")
    }
  }
}
