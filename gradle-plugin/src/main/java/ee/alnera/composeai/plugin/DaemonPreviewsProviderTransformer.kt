/*
 * Maps a directory to a lazy provider of its previews.json file via DaemonPreviewsJsonCallable, so
 * a missing file leaves the provider without a value.
 */
package ee.alnera.composeai.plugin

import java.io.File
import org.gradle.api.Project
import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.provider.Provider

    internal class DaemonPreviewsProviderTransformer(
        private val project: Project,
    ) : Transformer<Provider<out File?>, Directory> {
        /**
         * The file check runs when the returned provider is queried, not when transform is called.
         */
        override fun transform(dir: Directory): Provider<out File?> = project.providers.provider(DaemonPreviewsJsonCallable(dir))
    }
