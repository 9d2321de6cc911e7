package ee.alnera.composeai.discovery

/** Schema identifier of the UI Builder catalog. */
public const val UI_BUILDER_CATALOG_SCHEMA: String = "compose-ui-builder-catalog/v1"

/** File name of the authored per-component record. */
public const val UI_BUILDER_RECORD_FILE: String = "components.json"

/**
 * Applies the authored overrides to this policy, keeping this policy's value for every field the
 * authored component leaves unset.
 */
public fun UiBuilderComponentPolicy.mergedWith(
  authored: UiBuilderAuthoredComponent?,
): UiBuilderComponentPolicy = if (authored == null) {
  // With no authored component, the same policy instance is returned unchanged.
  this
} else {
  // Null means unset, so an authored component can override a field but never clear it back to
  // null. Fields absent from this list always keep the policy's value.
  copy(
    record = authored.record ?: record,
    displayName = authored.displayName ?: displayName,
    canvas = authored.canvas ?: canvas,
    canvasMapping = authored.canvasMapping ?: canvasMapping,
    unrolled = authored.unrolled ?: unrolled,
    nativeOnly = authored.nativeOnly ?: nativeOnly,
    traits = authored.traits ?: traits,
    excluded = authored.excluded ?: excluded,
    propertyCapabilities = authored.propertyCapabilities ?: propertyCapabilities,
    slotCapabilities = authored.slotCapabilities ?: slotCapabilities,
    modifierCapabilities = authored.modifierCapabilities ?: modifierCapabilities,
  )
}
