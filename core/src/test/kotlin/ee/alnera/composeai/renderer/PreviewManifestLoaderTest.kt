/*
 * Checks two manifest loader steps on a temporary output directory: expanding a preview whose
 * parameter provider cannot be loaded, and deleting fan-out renders left over from earlier runs.
 */
package ee.alnera.composeai.renderer

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PreviewManifestLoaderTest {
  private fun entry(id: String, provider: String?) = RenderPreviewEntry(
    id = id,
    functionName = id,
    className = "example.PreviewsKt",
    params = RenderPreviewParams(previewParameterProviderClassName = provider),
    captures = listOf(RenderPreviewCapture(renderOutput = "renders/$id.png")),
  )

  @Test
  fun failingProviderWritesErrorSidecarAndGivesNoRows() {
    val outDir = Files.createTempDirectory("renders").toFile()
    // The loader finds the output directory through this system property, which the finally block
    // clears so no later test sees it.
    System.setProperty("composeai.render.outputDir", outDir.path)
    try {
      // The provider class does not exist, so expansion yields no rows. It writes
      // Card.png.error.json, naming the provider, where Card.png would go.
      assertEquals(emptyList<Any>(), PreviewManifestLoader.expandParameterProvider(entry("Card", "example.MissingProvider")))
      assertTrue(File(outDir, "Card.png.error.json").readText().contains("example.MissingProvider"))
    } finally {
      System.clearProperty("composeai.render.outputDir")
      outDir.deleteRecursively()
    }
  }

  @Test
  fun staleFanoutFilesGoAndExpectedAndSiblingFilesStay() {
    val outDir = Files.createTempDirectory("renders").toFile()
    // Card_5 is neither an expected row nor a manifest entry, so its PNG and error sidecar are
    // removed. Card_0 and Card_1 match the expanded rows and remain, and Card_dark and Card_dark_0
    // stay because Card_dark is its own manifest entry.
    val names = listOf("Card_0.png", "Card_1.png", "Card_5.png", "Card_5.png.error.json", "Card_dark.png", "Card_dark_0.png")
    names.forEach { File(outDir, it).writeText("") }
    val template = entry("Card", "example.Provider")
    val rows = (0..1).map { PreviewManifestLoader.PreviewRow(template.copy(id = "Card_$it", captures = listOf(RenderPreviewCapture(renderOutput = "renders/Card_$it.png"))), emptyList()) }
    val sibling = entry("Card_dark", null)
    PreviewManifestLoader.deleteStaleFanoutFiles(outDir, listOf(template, sibling), listOf(template to rows), setOf("Card_0"))
    assertEquals(listOf("Card_0.png", "Card_1.png", "Card_dark.png", "Card_dark_0.png"), outDir.list()!!.sorted())
    outDir.deleteRecursively()
  }
}
