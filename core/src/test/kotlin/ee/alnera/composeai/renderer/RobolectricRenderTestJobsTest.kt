/*
 * Runs RobolectricRenderTest once against the example manifest through system properties, then
 * checks the PNG, GIF and error files it leaves in the build directory. It also drives the
 * manifest loader directly to check filtering, tiers and sharding. withProperties sets properties
 * for one block only and restores the earlier values afterwards, so the render pass, the
 * permutation run and each loader call see their own settings. The pixel checks read fixed points,
 * so they depend on the layouts in SamplePreviews.
 */
package ee.alnera.composeai.renderer

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Result

/**
 * Runs RobolectricRenderTest on the example manifest (renderer-example/previews.json, previews in
 * example/SamplePreviews.kt) the way the render task does, then checks each job's outputs.
 */
class RobolectricRenderTestJobsTest {
  companion object {
    private const val RED = 0xFFFF0000.toInt()
    private const val GREEN = 0xFF00FF00.toInt()
    private const val BLUE = 0xFF0000FF.toInt()

    /**
     * The manifest is read from test resources, so it must be on the test classpath.
     */
    private val manifest = File(RobolectricRenderTestJobsTest::class.java.getResource("/renderer-example/previews.json")!!.toURI())

    /** `<build dir>/renderer-example/renders`. */
    val outputDir = File(
      File(RobolectricRenderTestJobsTest::class.java.protectionDomain.codeSource.location.toURI()).parentFile,
      "renderer-example/renders",
    )

    /**
     * Set once by render before any test runs; the tests only read the outputs.
     */
    private lateinit var result: Result

    @BeforeClass
    @JvmStatic
    fun render() {
      // Clearing first means any file checked below came from this run, which the assertions that
      // a file does not exist rely on.
      outputDir.deleteRecursively()
      result = withProperties("composeai.render.manifest" to manifest.path, "composeai.render.outputDir" to outputDir.path) {
        JUnitCore.runClasses(RobolectricRenderTest::class.java)
      }
    }

    private fun <T> withProperties(vararg properties: Pair<String, String>, block: () -> T): T {
      // System.setProperty returns the previous value, or null when there was none, so old pairs
      // each key with what to restore.
      val old = properties.map { (key, value) -> key to System.setProperty(key, value) }
      try {
        return block()
      } finally {
        // A key that was unset before is cleared, because System.setProperty rejects a null value.
        old.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
      }
    }

    /**
     * Loads one shard of the manifest and returns each row's preview id, read from the entry in
     * the row's first slot.
     */
    private fun ids(vararg properties: Pair<String, String>, shard: Int = 0, shards: Int = 1): List<String> =
      withProperties("composeai.render.manifest" to manifest.path, *properties) {
        PreviewManifestLoader.loadShard(shard, shards).map { (it[0] as RenderPreviewEntry).id }
      }
  }

  private fun png(name: String): BufferedImage = ImageIO.read(File(outputDir, name))

  @Test
  fun rendersEachPreviewToAPngOfItsSize() {
    assertTrue(result.failures.toString(), result.wasSuccessful())
    // RedSquare's 40dp box comes out as an 80 by 80 PNG. BlueFill's 100 by 50dp size becomes 200
    // by 100, whose bottom-right pixel (199, 99) is blue.
    val wrapped = png("RedSquare.png")
    assertEquals(80 to 80, wrapped.width to wrapped.height)
    assertEquals(RED, wrapped.getRGB(40, 40))
    val fixed = png("BlueFill.png")
    assertEquals(200 to 100, fixed.width to fixed.height)
    assertEquals(BLUE, fixed.getRGB(199, 99))
  }

  @Test
  fun failingPreviewWritesErrorSidecarAndOthersStillRender() {
    // Broken throws during composition, so its message ends up in the sidecar and no PNG is
    // written, yet StartEnd still renders.
    assertTrue(File(outputDir, "Broken.png.error.json").readText().contains("Broken preview"))
    assertFalse(File(outputDir, "Broken.png").exists())
    assertTrue(File(outputDir, "StartEnd.png").isFile)
  }

  @Test
  fun previewParameterRendersOnePngPerValue() {
    // Each provider value gets an index suffix in provider order, red then green, and the
    // unsuffixed Swatch.png is never written.
    assertEquals(RED, png("Swatch_0.png").getRGB(5, 5))
    assertEquals(GREEN, png("Swatch_1.png").getRGB(5, 5))
    assertFalse(File(outputDir, "Swatch.png").exists())
  }

  @Test
  fun backgroundNightModeLocaleAndFontScaleReachTheComposition() {
    // Empty draws nothing, so its green comes from the preview background, and NightAware draws
    // black only when the night flag reaches LocalConfiguration. StartEnd is blue on the left
    // because the ar locale mirrors the row. FontScaled is 20 pixels wide under fontScale 2,
    // against 30 under fontScale 3 in the permutation test.
    assertEquals(GREEN, png("Empty.png").getRGB(5, 5))
    assertEquals(0xFF000000.toInt(), png("NightAware.png").getRGB(5, 5))
    val startEnd = png("StartEnd.png")
    assertEquals(BLUE, startEnd.getRGB(2, 2))
    assertEquals(RED, startEnd.getRGB(startEnd.width - 2, 2))
    assertEquals(20, png("FontScaled.png").width)
  }

  @Test
  fun advanceTimeMillisCapturesLaterFrames() {
    // At 0 the fade is still red; at 500 it has moved away from red toward blue.
    assertEquals(RED, png("Fade_0.png").getRGB(5, 5))
    assertNotEquals(RED, png("Fade_500.png").getRGB(5, 5))
  }

  @Test
  fun permutationsRenderUnderThePluginsIdsWithTheirSettings() {
    // A separate directory keeps this run from overwriting or adding to the shared outputs the
    // other tests read.
    val out = File(outputDir.parentFile, "permutations")
    out.deleteRecursively()
    // The filter limits the run to FontScaled and StartEnd. A permutation entry named unknown sits
    // alongside the real ones, and the run must still succeed.
    val run = withProperties(
      "composeai.render.manifest" to manifest.path, "composeai.render.outputDir" to out.path,
      "composeai.preview.filter" to "FontScaled,StartEnd", "composeai.preview.permutations" to "fontScale=3,locale=en,unknown",
    ) { JUnitCore.runClasses(RobolectricRenderTest::class.java) }
    assertTrue(run.failures.toString(), run.wasSuccessful())
    // Permutation outputs are named id_key_value. fontScale=3 replaces the preview's 2, giving
    // width 30 against 20, and locale=en undoes the ar mirroring, so red is on the left.
    assertEquals(30, ImageIO.read(File(out, "FontScaled_fontScale_3.png")).width)
    assertEquals(RED, ImageIO.read(File(out, "StartEnd_locale_en.png")).getRGB(2, 2))
    assertEquals(6, out.list()!!.count { it.endsWith(".png") })
  }

  @Test
  fun scrollCapturesShowTheStartTheEndAndTheWholeContentOnTheirAxisUpToTheCap() {
    // The top and end captures show red near the start and blue near the end. Scroll_long holds
    // the whole content in one 600-pixel-tall image, with red at the top and blue at 595.
    val top = png("Scroll_top.png")
    assertEquals(60 to 110, top.width to top.height)
    assertEquals(RED, top.getRGB(10, 10))
    assertEquals(BLUE, png("Scroll_end.png").getRGB(10, 100))
    val long = png("Scroll_long.png")
    assertEquals(50 to 600, long.width to long.height)
    assertEquals(RED, long.getRGB(5, 5))
    assertEquals(BLUE, long.getRGB(5, 595))
    // The horizontal long capture stops at a cap of 300 pixels wide and still shows the red first
    // column.
    val capped = png("Columns_long.png")
    assertEquals(300 to 50, capped.width to capped.height)
    assertEquals(RED, capped.getRGB(5, 25))
    // The GIF must hold more than one frame, so the scroll produced an animation and not a single
    // still.
    val reader = ImageIO.getImageReadersByFormatName("gif").next()
    ImageIO.createImageInputStream(File(outputDir, "Scroll.gif")).use { reader.input = it; assertTrue(reader.getNumImages(true) > 1) }
  }

  @Test
  fun appTourStepsActOnTheActivityBeforeTheirCapture() {
    // The colours follow TapActivity: red at the start, green after the tap, blue once an activity
    // started with color=blue is open, and green again after going back to the tapped one.
    assertEquals(RED, png("Tour_start.png").getRGB(100, 150))
    assertEquals(GREEN, png("Tour_tap.png").getRGB(100, 150))
    assertEquals(BLUE, png("Tour_open.png").getRGB(100, 150))
    assertEquals(GREEN, png("Tour_back.png").getRGB(100, 150))
  }

  @Test
  fun filtersTierAndShardsSelectRows() {
    // filter matches Square in RedSquare and yields only that row, while idFilter matches expanded
    // row ids, so Swatch gives both Swatch_0 and Swatch_1.
    assertEquals(listOf("RedSquare"), ids("composeai.preview.filter" to "Square"))
    assertEquals(listOf("Swatch_0", "Swatch_1"), ids("composeai.preview.idFilter" to "Swatch"))
    // The fast tier keeps only Fade's first capture, Fade_0.
    val fast = withProperties("composeai.render.manifest" to manifest.path, "composeai.render.tier" to "fast") {
      PreviewManifestLoader.loadShard(0, 1).map { it[0] as RenderPreviewEntry }.single { it.id == "Fade" }
    }
    assertEquals(listOf("renders/Fade_0.png"), fast.captures.map { it.renderOutput })
    // Each of two shards must be non-empty, the two must share no id, and together they must cover
    // every row of the unsharded load.
    val first = ids(shard = 0, shards = 2)
    val second = ids(shard = 1, shards = 2)
    assertTrue(first.isNotEmpty() && second.isNotEmpty() && first.intersect(second.toSet()).isEmpty())
    assertEquals(ids().toSet(), (first + second).toSet())
  }
}
