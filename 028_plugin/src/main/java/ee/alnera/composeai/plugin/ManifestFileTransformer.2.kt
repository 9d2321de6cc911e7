package ee.alnera.composeai.plugin

import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile

/**
 * Resolve the preview manifest file (`previews.json` at the dir root) from a Directory.
 */
internal object ManifestFileTransformer :
    org.gradle.api.Transformer<RegularFile, Directory> {
    /**
     * The manifest is always named previews.json at the directory root.
     */
    override fun transform(dir: Directory): RegularFile = dir.file("previews.json")
}
