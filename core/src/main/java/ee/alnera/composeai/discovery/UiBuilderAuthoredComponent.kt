package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * One component's entry in the authored record file ([UI_BUILDER_RECORD_FILE]); a null field
 * leaves the [UiBuilderComponentPolicy] value in place.
 */
@Serializable
data class UiBuilderAuthoredComponent(
  val record: String? = null,
  val displayName: String? = null,
  val canvas: String? = null,
  val canvasMapping: Map<String, String>? = null,
  val unrolled: UiBuilderUnrolledMock? = null,
  val nativeOnly: Boolean? = null,
  val traits: List<String>? = null,
  val excluded: Boolean? = null,
  val propertyCapabilities: List<String>? = null,
  val slotCapabilities: List<String>? = null,
  val modifierCapabilities: List<String>? = null,
)
