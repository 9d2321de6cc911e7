/*
 * Maps the preview output directory to the `bundle.png` file inside it, as a plain java.io.File.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

/**
 * Default bundle output: `<previewOutputDir>/bundle.png`.
 */
internal object BundleOutputFile : Transformer<java.io.File, Directory> {
  override fun transform(t: Directory): java.io.File = t.file("bundle.png").asFile
}
