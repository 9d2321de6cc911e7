/*
 * Runs the daemon's data products against real compositions inside a Robolectric sandbox. The
 * theme test composes under a MaterialTheme in an ImageComposeScene, keeps that composition's slot
 * table and the typography read there, and checks what themePayloadFromPreviewContext resolves
 * from them. The keyboard test merges an IME inset into root window insets. The navigation tests
 * write per-preview JSON files under a temporary root and check each outcome
 * NavigationDataProductRegistry gives. The recomposition tests check how fetch answers each mode,
 * then subscribe in delta mode, recompose three times and read the counts through fetch and
 * attachmentsFor.
 */
package ee.alnera.composeai.daemon

import android.view.WindowInsets
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.tooling.CompositionData
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import ee.alnera.composeai.data.recomposition.InvalidationReason
import ee.alnera.composeai.data.recomposition.RecompositionPayload
import ee.alnera.composeai.data.render.PreviewContext
import java.nio.file.Files
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Reads state.value while composing, so each write to the state invalidates this scope; the
 * changing size makes every recomposition lay out differently.
 */
@Composable
private fun Counter(state: MutableState<Int>) {
  Box(Modifier.size((10 + state.value).dp))
}

/** The data products: theme, keyboard, navigation and recomposition. Compose runs in a sandbox like the worker's. */
@RunWith(RobolectricTestRunner::class)
class DataProductsTest {
  @Test
  fun themeProductReportsTheTokensThePreviewUsed() {
    // Assigned from inside the scene's content lambda, so it holds the composition's slot table
    // only once the content has composed.
    var slotTable: CompositionData? = null
    var typography: Typography? = null
    val scene = ImageComposeScene(20, 20) {
      slotTable = currentComposer.compositionData
      // Green primary and a 21 sp bodyLarge are values no default theme has, so the assertions
      // below can only pass if these exact tokens are reported.
      MaterialTheme(colorScheme = lightColorScheme(primary = Color.Green), typography = Typography(bodyLarge = TextStyle(fontSize = 21.sp))) {
        typography = MaterialTheme.typography
        Box(Modifier.size(10.dp).background(MaterialTheme.colorScheme.primary))
      }
    }
    try {
      scene.render()
      // The slot tables keep the colour scheme; the typography the preview read comes in as the fallback.
      val context = PreviewContext(PreviewContext.Inspection(slotTables = setOf(slotTable!!)))
      // Shapes are not asserted, so no fallback is passed for them.
      val tokens = themePayloadFromPreviewContext(context, fallbackTypography = typography, fallbackShapes = null)!!.resolvedTokens
      // Color.Green as ARGB hex: alpha FF, red 00, green FF, blue 00.
      assertEquals("#FF00FF00", tokens.colorScheme["primary"])
      assertEquals(21f, tokens.typography["bodyLarge"]?.fontSize)
    } finally {
      scene.close()
    }
  }

  @Test
  fun keyboardProductMergesTheImeInsetsOntoTheRootInsets() {
    val statusBar = android.graphics.Insets.of(0, 24, 0, 0)
    // The root carries only a 24 px top status-bar inset.
    val root = WindowInsetsCompat(WindowInsets.Builder().setInsets(WindowInsets.Type.statusBars(), statusBar).build())
    // A 240 px bottom inset stands in for the open keyboard.
    val merged = buildKeyboardInsets(root, Insets.of(0, 0, 0, 240)).toWindowInsets()
    assertEquals(android.graphics.Insets.of(0, 0, 0, 240), merged.getInsets(WindowInsets.Type.ime()))
    // Merging must keep the root's status-bar inset beside the new IME inset.
    assertEquals(statusBar, merged.getInsets(WindowInsets.Type.statusBars()))
  }

  @Test
  fun navigationProductIsServedAsThePerPreviewFilePath() {
    val root = Files.createTempDirectory("navigation").toFile()
    val file = root.resolve("previewA/navigation.json").apply { parentFile.mkdirs(); writeText("{}") }
    val registry = NavigationDataProductRegistry(root)
    // With inline false the outcome carries the file's path rather than its content.
    val served = registry.fetch("previewA", "data/navigation", null, inline = false) as DataProductRegistry.Outcome.Ok
    assertEquals(file.absolutePath, served.result.path)
    // previewB has no navigation file under the root, so nothing is available for it.
    assertEquals(DataProductRegistry.Outcome.NotAvailable, registry.fetch("previewB", "data/navigation", null, inline = false))
  }

  @Test
  fun fileBackedFetchReadsInlineAndReportsWhatItCannotServe() {
    val root = Files.createTempDirectory("navigation").toFile()
    root.resolve("previewA/navigation.json").apply { parentFile.mkdirs(); writeText("""{"depth":2}""") }
    // An unclosed brace is not valid JSON, so reading it inline has to fail.
    root.resolve("previewB/navigation.json").apply { parentFile.mkdirs(); writeText("{") }
    val registry = NavigationDataProductRegistry(root)
    val inline = registry.fetch("previewA", "data/navigation", null, inline = true) as DataProductRegistry.Outcome.Ok
    assertEquals(JsonPrimitive(2), (inline.result.payload as JsonObject)["depth"])
    assertTrue(registry.fetch("previewB", "data/navigation", null, inline = true) is DataProductRegistry.Outcome.FetchFailed)
    // A kind this registry does not serve is Unknown rather than NotAvailable.
    assertEquals(DataProductRegistry.Outcome.Unknown, registry.fetch("previewA", "data/theme", null, inline = false))
  }

  @Test
  fun recompositionFetchFollowsTheMode() {
    val registry = RecompositionDataProductRegistry()
    val kind = RecompositionDataProductRegistry.KIND
    fun mode(name: String) = buildJsonObject { put("mode", JsonPrimitive(name)) }
    // Without a mode the fetch asks for a rerender; delta mode with nothing subscribed has no data
    // yet; a mode name the registry does not know fails the fetch.
    assertEquals(DataProductRegistry.Outcome.RequiresRerender("recomposition"), registry.fetch("p", kind, null, inline = true))
    assertEquals(DataProductRegistry.Outcome.NotAvailable, registry.fetch("p", kind, mode("delta"), inline = true))
    assertTrue(registry.fetch("p", kind, mode("sometimes"), inline = true) is DataProductRegistry.Outcome.FetchFailed)
  }

  @Test
  fun recompositionProductAnswersWithTheCountsItRecorded() {
    val state = mutableStateOf(0)
    val scene = ImageComposeScene(40, 40) { Counter(state) }
    val registry = RecompositionDataProductRegistry()
    val kind = RecompositionDataProductRegistry.KIND
    val delta = buildJsonObject { put("mode", JsonPrimitive("delta")); put("frameStreamId", JsonPrimitive("s1")) }
    try {
      scene.render()
      // Attaches the registry to the scene's session before subscribing, so only the
      // recompositions that follow are counted.
      registry.onSessionLifecycle("p", scene)
      registry.onSubscribe("p", kind, delta)
      // Each round writes the state, sends apply notifications so the write invalidates Counter,
      // then renders; three rounds should leave a node counted three times for a state read.
      repeat(3) {
        state.value++
        Snapshot.sendApplyNotifications()
        scene.render()
      }
      val ok = registry.fetch("p", kind, delta, inline = true) as DataProductRegistry.Outcome.Ok
      val payload = Json.decodeFromJsonElement(RecompositionPayload.serializer(), ok.result.payload!!)
      assertTrue(payload.nodes.toString(), payload.nodes.any { it.count == 3 && it.reason == InvalidationReason.STATE_READ })
      assertEquals(DataProductRegistry.Outcome.Unknown, registry.fetch("p", "compose/other", delta, inline = true))
      // An attachment takes the round's counts and advances the sequence; the next one starts empty.
      val first = Json.decodeFromJsonElement(RecompositionPayload.serializer(), registry.attachmentsFor("p", setOf(kind)).single().payload!!)
      assertEquals(1L, first.inputSeq)
      assertEquals(payload.nodes, first.nodes)
      // A second attachment right after the first finds the counts already drained.
      assertEquals(emptyList<Any>(), Json.decodeFromJsonElement(RecompositionPayload.serializer(), registry.attachmentsFor("p", setOf(kind)).single().payload!!).nodes)
    } finally {
      // Unsubscribes before closing the scene, even when an assertion fails.
      registry.onUnsubscribe("p", kind)
      scene.close()
    }
  }
}
