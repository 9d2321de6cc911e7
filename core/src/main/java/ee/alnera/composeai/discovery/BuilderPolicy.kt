/*
 * Holds one policy record as a serializable value made of optional strings, lists of BuilderPair
 * or String entries, and a nativeOnly flag.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional when
 * decoding: an absent key yields null, an empty list or false instead of a missing-field error.
 */
@Serializable
public data class BuilderPolicy(
  val id: String? = null,
  val component: String? = null,
  val declaredForCatalogId: String? = null,
  val group: String? = null,
  val displayName: String? = null,
  val canvas: String? = null,
  val stateCallbacks: List<BuilderPair> = emptyList(),
  val starter: List<BuilderPair> = emptyList(),
  val slots: List<BuilderPair> = emptyList(),
  val traits: List<String> = emptyList(),
  val variantProperty: String? = null,
  val variants: List<BuilderPair> = emptyList(),
  val nativeOnly: Boolean = false,
  val exclude: String? = null,
  val declaredBy: List<String> = emptyList(),
  val conflicting: List<String> = emptyList(),
  val ambiguousWith: List<String> = emptyList(),
  val malformed: List<String> = emptyList(),
)
