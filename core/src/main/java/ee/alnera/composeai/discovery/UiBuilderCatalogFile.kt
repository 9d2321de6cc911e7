package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Decoding input that omits schema or diagnostics falls back to the catalog schema constant and an
 * empty list.
 */
@Serializable
data class UiBuilderCatalogFile(
  val schema: String = UI_BUILDER_CATALOG_SCHEMA,
  val catalog: UiBuilderCatalogIdentity,
  val record: UiBuilderRecordRef,
  val statusSemantics: UiBuilderStatusSemantics,
  val diagnostics: List<UiBuilderDiagnostic> = emptyList(),
)
