package ee.alnera.composeai.plugin

import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile

/**
 * Compute the path of the `composePreviewRenderAll` validation marker inside a Directory.
 */
internal object ValidationMarkerTransformer :
    org.gradle.api.Transformer<RegularFile, Directory> {
    /**
     * The marker file name is fixed; changing it makes previously validated builds rerun.
     */
    override fun transform(dir: Directory): RegularFile =
        dir.file("composePreviewRenderAll.validated")
}
