package ee.alnera.composeai.daemon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.File
import java.nio.file.Files
import java.util.Base64
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** The theme's primary colour. */
@Composable
fun PrimarySwatch() {
  Box(Modifier.size(20.dp).background(MaterialTheme.colorScheme.primary))
}

/** A render whose payload carries overrides gives other pixels than the same render without. */
class SandboxWorkerOverridesTest {
  @Test
  fun material3ThemeOverrideRecoloursThePreview() {
    val outputDir = Files.createTempDirectory("sandbox-overrides").toFile()
    System.setProperty("composeai.render.outputDir", outputDir.path)
    val host = RobolectricHost()
    val overrides = Base64.getUrlEncoder().withoutPadding()
      .encodeToString("""{"material3Theme":{"colorScheme":{"primary":"#FF00FF00"}}}""".toByteArray())
    fun render(name: String, extra: String): Int {
      val payload = "className=ee.alnera.composeai.daemon.SandboxWorkerOverridesTestKt;functionName=PrimarySwatch;" +
        "widthPx=40;heightPx=40;density=2.0;outputBaseName=$name$extra"
      return ImageIO.read(File(host.submit(RenderRequest.Render(payload = payload), 120_000).pngPath!!)).getRGB(20, 20)
    }
    try {
      host.start()
      val plain = render("plain", "")
      assertNotEquals(0xFF00FF00.toInt(), plain)
      assertEquals(0xFF00FF00.toInt(), render("themed", ";overrides=$overrides"))
    } finally {
      host.shutdown()
      System.clearProperty("composeai.render.outputDir")
    }
  }
}
