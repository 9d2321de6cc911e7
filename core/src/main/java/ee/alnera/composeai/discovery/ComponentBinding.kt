package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Links a preview to a component id, with an optional grouping key.
 */
@Serializable
public data class ComponentBinding(
  val previewId: String,
  val componentId: String? = null,
  /** Optional grouping key. */
  val group: String? = null,
)
