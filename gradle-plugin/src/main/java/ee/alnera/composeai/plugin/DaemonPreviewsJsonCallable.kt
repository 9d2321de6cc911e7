package ee.alnera.composeai.plugin

import java.io.File
import java.util.concurrent.Callable
import org.gradle.api.file.Directory

    /**
     * Resolves `previews.json` in [dir], or null when that file doesn't exist.
     */
    internal class DaemonPreviewsJsonCallable(private val dir: Directory) : Callable<File?> {
        /**
         * Checked when the provider is queried; a missing file or a directory at that path gives
         * null.
         */
        override fun call(): File? {
            val f = dir.file("previews.json").asFile
            return if (f.isFile) f else null
        }
    }
