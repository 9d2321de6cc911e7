package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

/**
 * Catalog-token subdir (`${previewOutputDir}/data/catalog-tokens/`),
 * forwarded into the bundle's catalog token files.
 */
internal object CatalogTokensDir : Transformer<Directory, Directory> {
  /**
   * Only maps the path; the directory need not exist.
   */
  override fun transform(t: Directory): Directory = t.dir("data/catalog-tokens")
}
