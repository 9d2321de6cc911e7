/*
 * Renders composables from this file through one shared RobolectricHost to check @PreviewParameter
 * rows and PreviewWrapperProvider wrappers. SwatchColors supplies one colour per row. GreenFrame
 * and RedFrame each paint a 10dp border around their content, and BlueFill is the content that
 * must show blue inside a frame. The host starts once for the class, and all renders go to one
 * temporary output directory.
 */
package ee.alnera.composeai.daemon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import androidx.compose.ui.tooling.preview.PreviewWrapperProvider
import androidx.compose.ui.unit.dp
import java.io.File
import java.nio.file.Files
import java.util.Base64
import javax.imageio.ImageIO
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test

/** One colour a row. */
class SwatchColors : PreviewParameterProvider<Color> {
  /**
   * Row 0 is red and row 1 is blue, in sequence order.
   */
  override val values = sequenceOf(Color.Red, Color.Blue)
}

@Composable
fun ParameterSwatch(@PreviewParameter(SwatchColors::class) color: Color) {
  Box(Modifier.fillMaxSize().background(color))
}

/** Lays a green frame around the preview. */
class GreenFrame : PreviewWrapperProvider {
  @Composable
  override fun Wrap(content: @Composable () -> Unit) {
    // The background is drawn before the padding, so the outer 10dp is green and the content sits
    // inside it; at density 1 that border is pixels 0 to 9.
    Box(Modifier.fillMaxSize().background(Color.Green).padding(10.dp)) { content() }
  }
}

/** A theme wrapper: a red frame. */
class RedFrame : PreviewWrapperProvider {
  @Composable
  override fun Wrap(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(Color.Red).padding(10.dp)) { content() }
  }
}

@Composable
fun BlueFill() {
  Box(Modifier.fillMaxSize().background(Color.Blue))
}

/** The still render composes a preview with its @PreviewParameter row and inside its wrapper. */
class SandboxWorkerWrapperTest {
  companion object {
    private val outputDir: File = Files.createTempDirectory("sandbox-wrapper").toFile()
    private val host = RobolectricHost()

    @BeforeClass
    @JvmStatic
    fun startHost() {
      System.setProperty("composeai.render.outputDir", outputDir.path)
      host.start()
    }

    @AfterClass
    @JvmStatic
    fun stopHost() {
      host.shutdown()
      System.clearProperty("composeai.render.outputDir")
    }

    /**
     * extra is appended after the fixed keys. Each test adds provider, row, wrapper or overrides
     * entries to a 100 by 100 px render at density 1.
     */
    fun render(function: String, name: String, extra: String): File {
      val payload = "className=ee.alnera.composeai.daemon.SandboxWorkerWrapperTestKt;functionName=$function;" +
        "widthPx=100;heightPx=100;density=1.0;outputBaseName=$name;$extra"
      return File(host.submit(RenderRequest.Render(payload = payload), 120_000).pngPath!!)
    }
  }

  @Test
  fun parameterRowPicksItsValue() {
    val provider = "previewParameterProvider=ee.alnera.composeai.daemon.SwatchColors"
    // previewParameterRow picks the provider's value by index, so row 0 gives red and row 1 gives
    // blue at the centre.
    assertEquals(0xFFFF0000.toInt(), ImageIO.read(render("ParameterSwatch", "row0", "$provider;previewParameterRow=0")).getRGB(50, 50))
    assertEquals(0xFF0000FF.toInt(), ImageIO.read(render("ParameterSwatch", "row1", "$provider;previewParameterRow=1")).getRGB(50, 50))
  }

  @Test
  fun declaredWrapperFramesThePreview() {
    val png = ImageIO.read(render("BlueFill", "wrapped", "wrapperClassName=ee.alnera.composeai.daemon.GreenFrame"))
    // (2, 2) lies in the 10 px green frame and (50, 50) in the blue content.
    assertEquals(0xFF00FF00.toInt(), png.getRGB(2, 2))
    assertEquals(0xFF0000FF.toInt(), png.getRGB(50, 50))
  }

  @Test
  fun themeWrapperReplacesANonStructuralDeclaredWrapper() {
    // The theme provider arrives as an override, Base64-encoded as the payload expects.
    val overrides = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"themeProvider":"ee.alnera.composeai.daemon.RedFrame"}""".toByteArray())
    val png = ImageIO.read(render("BlueFill", "themed", "wrapperClassName=ee.alnera.composeai.daemon.GreenFrame;overrides=$overrides"))
    assertEquals(0xFFFF0000.toInt(), png.getRGB(2, 2))
    // Red at (2, 2) with blue already at (15, 15) shows that the theme frame replaced the green
    // one. If both frames were nested, pixels 10 to 19 would belong to the inner frame.
    assertEquals(0xFF0000FF.toInt(), png.getRGB(15, 15))
  }
}
