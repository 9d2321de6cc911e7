package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * One data product a registry serves: its kind and schema version, how it travels by default, and
 * whether it streams per-render attachments, resets its state between them and is kept per
 * preview.
 */
@Serializable
data class DataProductCapability(
  val kind: String,
  val schemaVersion: Int,
  val defaultTransport: DataProductTransport,
  val streaming: Boolean = false,
  val resetSemantics: Boolean = false,
  val perPreview: Boolean = false,
)
