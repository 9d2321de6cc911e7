/*
 * Labels each resolved artifact's component, by display name, as "aar" or "jar" from its file
 * suffix.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.artifacts.result.ResolvedArtifactResult

internal object ArtifactTypeTransformer :
    Transformer<Map<String, String>, Set<ResolvedArtifactResult>> {
    override fun transform(artifacts: Set<ResolvedArtifactResult>): Map<String, String> =
        artifacts.associate {
            // The suffix test ignores case; with duplicate display names, the last artifact wins.
            it.id.componentIdentifier.displayName to
                if (it.file.name.endsWith(".aar", ignoreCase = true)) "aar" else "jar"
        }
}
