package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** How the UI Builder offers one catalog component; authored records override it ([mergedWith]). */
@Serializable
data class UiBuilderComponentPolicy(
  val record: String? = null,
  val displayName: String? = null,
  val canvas: String? = null,
  val canvasMapping: Map<String, String> = emptyMap(),
  val unrolled: UiBuilderUnrolledMock? = null,
  val nativeOnly: Boolean = false,
  val traits: List<String> = emptyList(),
  val excluded: Boolean = false,
  val propertyCapabilities: List<String> = emptyList(),
  val slotCapabilities: List<String> = emptyList(),
  val modifierCapabilities: List<String> = emptyList(),
)
