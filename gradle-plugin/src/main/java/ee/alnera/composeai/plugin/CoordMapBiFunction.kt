/*
 * Maps each resolved artifact's absolute file path to a coordinate string, tagging Maven modules
 * with a type looked up by display name in a map shaped like ArtifactTypeTransformer's output.
 */
package ee.alnera.composeai.plugin

import java.util.function.BiFunction

import org.gradle.api.artifacts.component.ModuleComponentIdentifier
import org.gradle.api.artifacts.component.ProjectComponentIdentifier
import org.gradle.api.artifacts.result.ResolvedArtifactResult

internal object CoordMapBiFunction :
    BiFunction<Set<ResolvedArtifactResult>, Map<String, String>, Map<String, String>> {

    override fun apply(
        artifacts: Set<ResolvedArtifactResult>,
        typeByComponentMap: Map<String, String>,
    ): Map<String, String> =
        artifacts.associate { artifact ->
            val id = artifact.id.componentIdentifier
            // Modules give maven:group:module:version:type, projects give project:path, and
            // anything else gives unknown:displayName.
            val coord = when (id) {
                is ModuleComponentIdentifier -> {
                    // Components absent from the type map default to jar, so an empty map yields
                    // coordinates ending in :jar.
                    val type = typeByComponentMap[id.displayName] ?: "jar"
                    "maven:${id.group}:${id.module}:${id.version}:$type"
                }
                is ProjectComponentIdentifier -> "project:${id.projectPath}"
                else -> "unknown:${id.displayName}"
            }
            artifact.file.absolutePath to coord
        }
}
