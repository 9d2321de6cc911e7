package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

/**
 * `BundlePreviewTask.previewIds` wire-up — parses the raw preview id
 * string into a list via `BundlePreviewIds.parse`.
 */
internal object ParsePreviewIds : Transformer<List<String>, String> {
  /**
   * Empty, blank and duplicate ids are handled by BundlePreviewIds.parse.
   */
  override fun transform(raw: String): List<String> = BundlePreviewIds.parse(raw)
}
