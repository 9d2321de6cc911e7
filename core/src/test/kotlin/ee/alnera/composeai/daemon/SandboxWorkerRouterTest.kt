/*
 * Checks that PreviewManifestRouter, loaded from a previews.json test resource, completes a render
 * request that names only a preview id. Size and other settings come from the manifest entry.
 */
package ee.alnera.composeai.daemon

import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Test

/** PreviewManifestRouter fills a previewId-only request from the manifest and renders it. */
class SandboxWorkerRouterTest {
  @Test
  fun previewIdOnlyRequestRendersWithTheEntrysSizeAndSettings() {
    val outputDir = Files.createTempDirectory("sandbox-router").toFile()
    System.setProperty("composeai.render.outputDir", outputDir.path)
    val manifest = File(javaClass.getResource("/renderer-example/previews.json")!!.toURI())
    val router = PreviewManifestRouter(PreviewManifestRouter.loadManifest(manifest))
    try {
      router.start()
      // The payload has no class, function or size; those come from the BlueFill entry.
      val result = router.submit(RenderRequest.Render(payload = "previewId=BlueFill"), 120_000)
      val png = ImageIO.read(File(result.pngPath!!))
      // The 200 by 100 size comes from the manifest entry, and its bottom-right pixel at (199, 99)
      // must be blue.
      assertEquals(200 to 100, png.width to png.height)
      assertEquals(0xFF0000FF.toInt(), png.getRGB(199, 99))
    } finally {
      router.shutdown()
      System.clearProperty("composeai.render.outputDir")
    }
  }
}
