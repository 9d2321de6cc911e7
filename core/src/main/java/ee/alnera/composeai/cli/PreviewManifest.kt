package ee.alnera.composeai.cli

import ee.alnera.composeai.discovery.PreviewInfo
import kotlinx.serialization.Serializable

/**
 * Defaulted reports map lets manifests that omit dataExtensionReports still deserialize, yielding
 * an empty map rather than failing.
 */
@Serializable
data class PreviewManifest(
  val module: String,
  val variant: String,
  val previews: List<PreviewInfo>,
  /**
   * Per-extension data reports, keyed by extension id (e.g. `"a11y"`).
   * Empty when no extension reports are present.
   */
  val dataExtensionReports: Map<String, String> = emptyMap(),
) {
  /**
   * Accessor returning the same map as [dataExtensionReports].
   */
  val reportsView: Map<String, String>
        get() = dataExtensionReports
}
