/*
 * Checks that discovered preview records decode from sparse or full JSON with the expected
 * defaults and round-trip unchanged. It also checks how a settle window turns into a capture cost
 * and when that cost counts as heavy. The last test covers how an authored component overlays a
 * component policy.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PreviewDataTest {
  /**
   * ignoreUnknownKeys lets a payload hold keys the classes do not declare without failing the
   * decode.
   */
  private val json = Json { ignoreUnknownKeys = true }

  @Test
  fun previewPayloadsDecodeWithTheirDefaults() {
    // Only the three identifying fields are given, so the rest comes from defaults: one default
    // Capture of cost 1.0, default params, and inclusion in accessibility.
    val bare = json.decodeFromString(PreviewInfo.serializer(), """{"id":"a.B.c","functionName":"c","className":"a.B"}""")
    assertEquals(listOf(Capture()), bare.captures)
    assertEquals(PreviewParams(), bare.params)
    assertTrue(bare.includeInA11y)
    assertEquals(1.0f, bare.captures.single().cost)

    val full = json.decodeFromString(
      PreviewInfo.serializer(),
      """{"id":"p","functionName":"f","className":"K","params":{"widthDp":200,"previewParameterProviderClassName":"Prov"},
         "captures":[{"scroll":{"mode":"LONG"},"settle":{"afterMs":300},"focus":{"tabIndex":2},
                      "animation":{"durationMs":500,"frameIntervalMs":16},"renderOutput":"renders/p.png","cost":20}],
         "targets":[{"className":"K","functionName":"Card","confidence":"HIGH"}]}""",
    )
    val capture = full.captures.single()
    // Fields the JSON leaves out take their defaults: vertical axis, maxScrollPx 0, reduced
    // motion, DEFAULT_SETTLE_MAX_MS, not pressed and no overlay, GIF motion, COMPOSE kind, a
    // parameter limit of Int.MAX_VALUE and no target signals.
    assertEquals(ScrollCapture(ScrollMode.LONG, ScrollAxis.VERTICAL, maxScrollPx = 0, reduceMotion = true), capture.scroll)
    assertEquals(SettleCapture(afterMs = 300, maxMs = DEFAULT_SETTLE_MAX_MS), capture.settle)
    assertEquals(FocusCapture(tabIndex = 2, pressed = false, overlay = false), capture.focus)
    assertEquals(MotionFormat.GIF, capture.animation?.format)
    assertEquals(PreviewKind.COMPOSE, full.params.kind)
    assertEquals("Prov", full.params.previewParameterProviderClassName)
    assertEquals(Int.MAX_VALUE, full.params.previewParameterLimit)
    assertEquals(emptyList<TargetSignal>(), full.targets.single().signals)
    // Encoding and decoding again must give an equal record, defaults included.
    assertEquals(full, json.decodeFromString(PreviewInfo.serializer(), json.encodeToString(PreviewInfo.serializer(), full)))
  }

  @Test
  fun settleCostGrowsWithTheWindowAndOnlyAboveTheThresholdIsHeavy() {
    // A zero or negative window costs the same as a static capture. The cost then rises with the
    // window: 6 at 1000 ms and 26 at MAX_SETTLE_MS.
    assertEquals(STATIC_COST, settleCaptureCost(0))
    assertEquals(STATIC_COST, settleCaptureCost(-500))
    assertEquals(6f, settleCaptureCost(1000))
    assertEquals(26f, settleCaptureCost(MAX_SETTLE_MS))
    // Heavy means strictly above HEAVY_COST_THRESHOLD, so the threshold itself is not heavy but a
    // 1000 ms settle is.
    assertFalse(isHeavyCost(STATIC_COST))
    assertFalse(isHeavyCost(HEAVY_COST_THRESHOLD))
    assertTrue(isHeavyCost(settleCaptureCost(1000)))
  }

  @Test
  fun authoredComponentOverridesOnlyTheFieldsItSets() {
    val policy = UiBuilderComponentPolicy(
      record = "button",
      displayName = "Button",
      canvas = "phone",
      traits = listOf("clickable"),
      nativeOnly = true,
    )
    // A null overlay returns the very same instance, and an overlay with nothing set returns an
    // equal copy.
    assertSame(policy, policy.mergedWith(null))
    assertEquals(policy, policy.mergedWith(UiBuilderAuthoredComponent()))

    // Only displayName, nativeOnly, excluded and slotCapabilities are set, so record, canvas and
    // traits keep the policy's values. An authored false still overrides the policy's true.
    val merged = policy.mergedWith(
      UiBuilderAuthoredComponent(displayName = "Primary button", nativeOnly = false, excluded = true, slotCapabilities = listOf("icon")),
    )
    assertEquals(
      policy.copy(displayName = "Primary button", nativeOnly = false, excluded = true, slotCapabilities = listOf("icon")),
      merged,
    )
  }
}
