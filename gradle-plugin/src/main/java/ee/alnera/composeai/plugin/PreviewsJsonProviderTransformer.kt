/*
 * Turns a directory into a lazy provider of its previews.json, present only if a regular file
 * exists there when queried.
 */
package ee.alnera.composeai.plugin

import java.io.File
import org.gradle.api.Project
import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.provider.Provider

internal class PreviewsJsonProviderTransformer(private val project: Project) :
  Transformer<Provider<File?>, Directory> {

  override fun transform(dir: Directory): Provider<File?> =
    project.providers.provider {
      val file = dir.file("previews.json").asFile
      // Returning null leaves the provider without a value instead of pointing at a missing file.
      if (file.isFile) file else null
    }
}
