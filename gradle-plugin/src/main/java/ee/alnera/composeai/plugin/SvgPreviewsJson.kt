package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile

/** `<discover-output>/previews.json` — the discovery manifest the renderer reads. */
internal object SvgPreviewsJson : Transformer<RegularFile, Directory> {
  /**
   * Only names the file; nothing here checks that discovery actually produced it.
   */
  override fun transform(dir: Directory) = dir.file("previews.json")
}
