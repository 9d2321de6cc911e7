package ee.alnera.composeai.plugin

import java.io.File

import org.gradle.api.Transformer

/**
 * Sibling `materials/` directory next to the given composite config path.
 * Computed from the already-stringified config path.
 */
internal object XrCompositeMaterialsDir : Transformer<String, String> {
  /**
   * Relative inputs are made absolute first, so `cfg/x.json` yields `<cwd>/cfg/materials`.
   */
  override fun transform(compositeConfigPath: String): String =
    File(compositeConfigPath).absoluteFile.parentFile.resolve("materials").path
}
