/*
 * Resolves resources.json inside a directory; used as the resource discovery task's output file.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile

internal val ResourcesJsonTransformer: Transformer<RegularFile, Directory> = Transformer {
  it.file("resources.json")
}
