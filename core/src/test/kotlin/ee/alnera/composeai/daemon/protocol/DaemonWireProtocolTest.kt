/*
 * Checks the daemon protocol types at the JSON boundary and in their builders. Enums travel as
 * fixed lower-camel literals and fall back to UNKNOWN, and flat metric maps sort into absent,
 * partial and populated results. Pointer names parse leniently, and each override builder copies a
 * value field by field without touching the source.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test

class DaemonWireProtocolTest {
  /**
   * encodeDefaults = false writes only fields that differ from their defaults, so the expected
   * JSON strings below list just the fields the test sets.
   */
  private val json = Json { encodeDefaults = false }

  @Test
  fun renderErrorKindTravelsAsItsWireLiteral() {
    // CLASSPATH_SKEW must encode as "classpathSkew", not as its Kotlin constant name, and must
    // decode back to an equal RenderError.
    val error = RenderError(RenderErrorKind.CLASSPATH_SKEW, "stale")
    val encoded = json.encodeToString(RenderError.serializer(), error)
    assertEquals("""{"kind":"classpathSkew","message":"stale"}""", encoded)
    assertEquals(error, json.decodeFromString(RenderError.serializer(), encoded))
    // A literal from a newer peer, or one differing only in case, decodes as UNKNOWN.
    assertEquals(RenderErrorKind.UNKNOWN, json.decodeFromString(RenderError.serializer(), """{"kind":"oom","message":"m"}""").kind)
    assertEquals(RenderErrorKind.UNKNOWN, json.decodeFromString(RenderErrorKind.serializer(), "\"Compile\""))
  }

  @Test
  fun metricsFromFlatMapReportWhatIsMissing() {
    // With no source map the result is AbsentSource rather than a PartialMap naming all keys.
    assertEquals(RenderMetrics.FromFlatMapResult.AbsentSource, RenderMetrics.fromFlatMap(null))
    // Missing keys are expected in the order nativeHeapMb then sandboxAgeMs, and an empty map
    // names all four.
    assertEquals(
      RenderMetrics.FromFlatMapResult.PartialMap(listOf("nativeHeapMb", "sandboxAgeMs")),
      RenderMetrics.fromFlatMap(mapOf("heapAfterGcMb" to 1L, "sandboxAgeRenders" to 3L)),
    )
    assertEquals(4, (RenderMetrics.fromFlatMap(emptyMap()) as RenderMetrics.FromFlatMapResult.PartialMap).missingKeys.size)
    // Keys outside the four known ones, such as extra, are ignored. The values fill RenderMetrics
    // in the order heapAfterGcMb, nativeHeapMb, sandboxAgeRenders, sandboxAgeMs.
    assertEquals(
      RenderMetrics.FromFlatMapResult.Populated(RenderMetrics(1, 2, 3, 4)),
      RenderMetrics.fromFlatMap(
        mapOf("heapAfterGcMb" to 1L, "nativeHeapMb" to 2L, "sandboxAgeRenders" to 3L, "sandboxAgeMs" to 4L, "extra" to 9L),
      ),
    )
  }

  @Test
  fun pointerTypeParsingFallsBackToTouch() {
    // Parsing trims spaces and ignores case. An unrecognised name such as stylus, or null, gives
    // TOUCH.
    assertEquals(InteractivePointerType.MOUSE, InteractivePointerType.parse(" Mouse "))
    assertEquals(InteractivePointerType.PEN, InteractivePointerType.parse("PEN"))
    assertEquals(InteractivePointerType.TOUCH, InteractivePointerType.parse("stylus"))
    assertEquals(InteractivePointerType.TOUCH, InteractivePointerType.parse(null))
  }

  @Test
  fun overrideBuildersCopyEveryFieldAndLeaveTheSourceAlone() {
    val focus = FocusOverride.Builder().apply {
      tabIndex = 3
      direction = FocusDirection.DOWN
      step = 2
      overlay = true
      enterPlacesFocus = true
      pressed = true
    }.build()
    // newBuilder must carry every field: the rebuilt value equals the source, and changing one
    // builder field changes only that field.
    assertEquals(focus, focus.newBuilder().build())
    assertEquals(focus.copy(pressed = false), focus.newBuilder().apply { pressed = false }.build())
    // An empty builder must match what an empty JSON object decodes to, so builder defaults and
    // serializer defaults agree.
    assertEquals(json.decodeFromString(FocusOverride.serializer(), "{}"), FocusOverride.Builder().build())

    val gesture = GestureOverride.Builder().apply { enabled = true; invoke = GestureKindOverride.DISMISS; invokeLabel = "Close" }.build()
    assertEquals(gesture, gesture.newBuilder().build())
    assertEquals("""{"enabled":true,"invoke":"dismiss","invokeLabel":"Close"}""", json.encodeToString(GestureOverride.serializer(), gesture))

    val remote = RemoteComposeOverride.Builder().apply {
      profile = RemoteComposeProfile.WIDGETS_V7
      namedValues = mapOf("w" to RemoteNamedValue.DpValue(4f))
      acceptedHostActions = emptyList()
      player = RemoteComposePlayerKind.EMBEDDED
    }.build()
    // Changing namedValues on the builder must leave the source's map as it was, which the next
    // assertions check.
    val changed = remote.newBuilder().apply { namedValues = emptyMap() }.build()
    assertEquals(remote, remote.newBuilder().build())
    assertEquals(mapOf("w" to RemoteNamedValue.DpValue(4f)), remote.namedValues)
    assertEquals(emptyMap<String, RemoteNamedValue>(), changed.namedValues)
    assertEquals(
      remote,
      json.decodeFromString(RemoteComposeOverride.serializer(), json.encodeToString(RemoteComposeOverride.serializer(), remote)),
    )
    // acceptedHostActions defaults to null, which stays distinct from the empty list set above.
    assertNull(RemoteComposeOverride.Builder().build().acceptedHostActions)

    val result = ExtensionsEnableResult.Builder().apply {
      newlyEnabled = listOf("a11y")
      pulledIn = listOf("semantics")
      dataProducts = listOf(DataProductCapability("a11y/atf", 1, DataProductTransport.INLINE))
    }.build()
    val rebuilt = result.newBuilder().apply { unknown = listOf("nope") }.build()
    // rebuilt is a new instance, and the source keeps its default empty unknown list.
    assertNotSame(result, rebuilt)
    assertEquals(result.copy(unknown = listOf("nope")), rebuilt)
    assertEquals(emptyList<String>(), result.unknown)
  }
}
