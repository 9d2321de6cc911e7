/*
 * Tests ComposePreviewTasks' missing-output and filter helpers, PreviewPermutations.expand and
 * RenderClasspathDuplicates.check. The inputs are PreviewInfo values from preview() and files in a
 * temporary folder, with no Gradle task run except one bare registered task.
 */
package ee.alnera.composeai.plugin

import ee.alnera.composeai.discovery.Capture
import ee.alnera.composeai.discovery.PreviewInfo
import ee.alnera.composeai.discovery.PreviewManifest
import ee.alnera.composeai.discovery.PreviewParams
import java.io.File
import org.gradle.api.GradleException
import org.gradle.testfixtures.ProjectBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class RenderBookkeepingTest {
  @get:Rule val tmp = TemporaryFolder()

  /**
   * The id is split at its first dot. "a.Heavy" yields "Heavy" and "a", and it gets a single
   * capture at renders/<id>.png with the given cost and optional flag.
   */
  private fun preview(id: String, cost: Float = 1f, optional: Boolean = false, provider: String? = null) =
    PreviewInfo(id, id.substringAfter('.'), id.substringBefore('.'),
      params = PreviewParams(previewParameterProviderClassName = provider),
      captures = listOf(Capture(renderOutput = "renders/$id.png", optional = optional, cost = cost)))

  @Test
  fun missingRendersFollowTierOptionalAndFanOut() {
    val out = tmp.root
    val heavy = preview("a.Heavy", cost = 20f)
    val optional = preview("a.Optional", optional = true)
    val fanOut = preview("a.Rows", provider = "a.Names")
    val plain = preview("a.Plain")
    File(out, "renders").mkdirs()
    File(out, "renders/a.Rows_0.png").writeText("png")
    val all = listOf(heavy, optional, fanOut, plain)
    val manifest = PreviewManifest("m", "v", all)
    // With the flag false, Heavy (cost 20) and Plain count as missing. Optional is never reported.
    // Rows has a provider, and its renders/a.Rows_0.png row is enough to count as present.
    assertEquals(listOf("a.Heavy", "a.Plain"), ComposePreviewTasks.missingPreviewOutputIds(manifest, out, false, all))
    // With the flag true, the cost-20 preview is no longer reported, leaving only Plain.
    assertEquals(listOf("a.Plain"), ComposePreviewTasks.missingPreviewOutputIds(manifest, out, true, all))
  }

  @Test
  fun filtersMatchNamesPartlyAndIdsWholeAndPermutationsSuffixIds() {
    val all = listOf(preview("a.CardPreview"), preview("a.CardPreview_dark"), preview("b.ListPreview"))
    fun ids(name: List<String>, id: List<String>, exclude: List<String>) =
      ComposePreviewTasks.selectFilteredPreviews(all, name, id, exclude).map { it.id }
    // A name filter matches part of a name, so "Card" selects both card previews. An id filter
    // must match the whole id, so only the exact id is returned.
    assertEquals(listOf("a.CardPreview", "a.CardPreview_dark"), ids(listOf("Card"), emptyList(), emptyList()))
    assertEquals(listOf("a.CardPreview"), ids(emptyList(), listOf("a.CardPreview"), emptyList()))
    // "*Preview*" matches all three ids, and the exclude pattern "a.*" then removes both a
    // previews.
    assertEquals(listOf("b.ListPreview"), ids(emptyList(), listOf("*Preview*"), listOf("a.*")))
    // Each known permutation adds a suffix: "dark" gives _dark and "fontScale=1.5" gives
    // _fontScale_1.5. "unknown" produces nothing.
    assertEquals(listOf("a.CardPreview", "a.CardPreview_dark", "a.CardPreview_fontScale_1.5"),
      PreviewPermutations.expand(all.take(1), listOf("dark", "fontScale=1.5", "unknown")).map { it.id })
  }

  @Test
  fun duplicateArtifactsFailWarnOrPassByMode() {
    val task = ProjectBuilder.builder().build().tasks.register("render").get()
    val a = tmp.newFile("core-1.0.jar")
    val b = tmp.newFile("core-1.1.jar")
    val coords = mapOf(a.absolutePath to "maven:g:core:1.0:jar", b.absolutePath to "maven:g:core:1.1:jar")
    try {
      // Two versions of g:core in "fail" mode must throw, and the message lists both file names
      // under the group:artifact key.
      RenderClasspathDuplicates.check(task, setOf(a, b), "fail", coords)
      throw AssertionError("duplicates must fail")
    } catch (e: GradleException) {
      assertTrue(e.message!!, e.message!!.contains("g:core: core-1.0.jar, core-1.1.jar"))
    }
    RenderClasspathDuplicates.check(task, setOf(a, b), "warn", coords)
    // With no coordinates, core-1.0.jar and other-1.0.jar are not treated as duplicates even in
    // "fail" mode.
    RenderClasspathDuplicates.check(task, setOf(a, tmp.newFile("other-1.0.jar")), "fail", emptyMap())
  }
}
