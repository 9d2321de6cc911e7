/*
 * Configures a DiscoverAndroidResourcesTask in one pass. It sets the task's group and description,
 * connects the resource roots and merged manifest, records the module and variant names, and
 * copies the rendering options from the extension's resourcePreviews settings. The output file is
 * resources.json inside previewOutputDir.
 */
package ee.alnera.composeai.plugin

import com.android.build.api.variant.Variant
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.provider.Provider
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile

internal class ResourcePreviewTaskConfigurer(
  private val resSources: Provider<List<Collection<Directory>>>?,
  private val mergedManifest: Provider<RegularFile>,
  private val project: Project,
  private val variant: Variant,
  private val extension: PreviewExtension,
  private val projectRoot: String,
  private val previewOutputDir: Provider<Directory>,
) : Action<DiscoverAndroidResourcesTask> {

  override fun execute(it: DiscoverAndroidResourcesTask) {
    it.group = "compose preview"
    it.description =
      "Walk res/drawable* and res/mipmap*, parse AndroidManifest.xml, write " +
        "build/compose-previews/resources.json"
    // With no resource-source provider, the roots stay empty and no error is raised.
    resSources?.let { provider -> it.resSourceRoots.from(provider) }
    it.mergedManifest.set(mergedManifest)
    it.moduleName.set(project.name)
    it.variantName.set(variant.name)
    it.densities.set(extension.resourcePreviews.densities)
    it.shapes.set(extension.resourcePreviews.shapes)
    it.styles.set(extension.resourcePreviews.styles)
    it.stretches.set(extension.resourcePreviews.stretches)
    it.filmstrip.set(extension.resourcePreviews.filmstrip)
    it.filmstripFractions.set(extension.resourcePreviews.filmstripFractions)
    it.projectDirectory.set(projectRoot)
    // Mapping keeps the output lazy, so it follows the value previewOutputDir holds when it is
    // queried.
    it.outputFile.set(previewOutputDir.map(ResourcesJsonTransformer))
  }
}
