package ee.alnera.composeai.discovery

import ee.alnera.composeai.data.overrides.OverrideSeed
import ee.alnera.composeai.data.overrides.OverrideVariantInteraction
import kotlinx.serialization.Serializable

/**
 * One override variant: an ordered list of seeds applied together, plus the
 * interaction, catalog-axis props and kit theming that select the variant.
 */
@Serializable
public data class OverrideVariantSpec(
  /** Variant name. */
  val name: String,
  val seeds: List<OverrideSeed>,
  /** Interaction that switches into this variant, or null when there is none. */
  val interaction: OverrideVariantInteraction? = null,
  /** Index of this variant's actions within the interaction's action list. */
  val interactionIndex: Int = 0,
  /** Catalog-axis cells for this variant. */
  val props: List<CatalogVariantProp> = emptyList(),
  /** Kit axis name, or null for an ungrouped variant. */
  val kitAxis: String? = null,
  /** Kit value within [kitAxis], or null when ungrouped. */
  val kitValue: String? = null,
  /** Resolved kit token cells for this variant. */
  val kitProps: List<CatalogVariantProp> = emptyList(),
  /** Reason this variant has no prebuilt reference; null when it has one. */
  val noReference: String? = null,
  /** Whether this variant is a secondary of another, primary variant. */
  val secondary: Boolean = false,
)
