package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Identifies the contract version emitted by ui-builder's compose-source exporter. */
@Serializable
data class UiBuilderComposeSourceExport(
  /** Adapter identifier. */
  val adapter: String,
  /** Integer version of the ui-builder compose-source export contract. */
  val version: Int,
)
