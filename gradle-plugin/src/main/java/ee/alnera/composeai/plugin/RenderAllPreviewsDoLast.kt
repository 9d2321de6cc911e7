package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.GradleException
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile
import org.gradle.api.provider.Provider

/**
 * Render-validation step of `composePreviewRenderAll`.
 *
 * Reads the discovered manifest and expands its permutations. It then removes stale renders and
 * catalog tokens. Next it checks that every preview selected by `previewFilter` /
 * `previewIdFilter` / `previewIdExclude` has a rendered output, and applies the missing-renders
 * policy (`warn`, `ignore`, anything else fails). Finally it writes the validation marker.
 */
internal class RenderAllPreviewsDoLast(
    private val tierProvider: Provider<String>,
    private val missingRendersProvider: Provider<String>,
    private val manifestFile: Provider<RegularFile>,
    private val permutationsProvider: Provider<List<String>>,
    private val previewOutputDir: Provider<Directory>,
    private val nameFilterProvider: Provider<List<String>>,
    private val idFilterProvider: Provider<List<String>>,
    private val idExcludeProvider: Provider<List<String>>,
    private val validationMarker: Provider<RegularFile>,
) : Action<org.gradle.api.Task> {
    override fun execute(t: org.gradle.api.Task) {
        // Only the exact lowercase "fast" enables the fast tier; this relies on the tier provider
        // being normalised upstream.
        val isFastTier = tierProvider.get() == "fast"
        val missingPolicy = missingRendersProvider.get()
        val manifestOnDisk = manifestFile.get().asFile
        // No manifest means discovery produced nothing, so validation is skipped and the marker is
        // not written.
        if (!manifestOnDisk.exists()) return
        val rawManifest =
            previewManifestJson.decodeFromString(
                ee.alnera.composeai.discovery.PreviewManifest.serializer(),
                manifestOnDisk.readText(),
            )
        val permutations = permutationsProvider.get()
        // Stale-render cleanup and the missing check compare against every permutation, so the
        // manifest is expanded before use.
        val expandedManifest =
            rawManifest.copy(
                previews =
                    PreviewPermutations.expand(
                        rawManifest.previews,
                        permutations,
                    )
            )
        // An empty expanded manifest skips cleanup and validation, and the marker is not written.
        if (expandedManifest.previews.isEmpty()) return
        val rendersDir = previewOutputDir.get().asFile.resolve("renders")
        // Cleanup uses the full expanded manifest, not the filtered set, so renders of previews
        // excluded by filters are kept.
        ComposePreviewTasks.cleanStaleRenders(
            rendersDir,
            expandedManifest,
            t.logger,
        )
        // Same reconciliation against the catalog-tokens sidecar set.
        val tokensDir = previewOutputDir.get().asFile.resolve("data/catalog-tokens")
        ComposePreviewTasks.cleanStaleCatalogTokens(
            tokensDir,
            expandedManifest,
            t.logger,
        )
        val outputDirOnDisk = previewOutputDir.get().asFile
        // Apply the preview filters to the discovered set before the permutation expansion, so
        // only the previews this run was asked to render are checked for outputs.
        val filteredBase =
            ComposePreviewTasks.selectFilteredPreviews(
                rawManifest.previews,
                nameFilterProvider.get(),
                idFilterProvider.get(),
                idExcludeProvider.get(),
            )
        // Filtered previews get the same permutations as the full manifest, so their ids line up
        // with expandedManifest.
        val filteredExpanded =
            PreviewPermutations.expand(filteredBase, permutations)
        val missing =
            ComposePreviewTasks.missingPreviewOutputIds(
                expandedManifest,
                outputDirOnDisk,
                isFastTier,
                filteredExpanded,
            )
        // Error sidecars are read only when something is missing, which avoids disk reads on a
        // clean run.
        if (missing.isNotEmpty()) {
            val sidecars =
                ComposePreviewTasks.readErrorSidecarsFor(
                    expandedManifest,
                    missing,
                    outputDirOnDisk,
                )
            // The message is built from the filtered set so it lists only previews this run was
            // asked to render.
            val message =
                ComposePreviewTasks.formatMissingPreviewsMessage(
                    expandedManifest.copy(previews = filteredExpanded),
                    missing,
                    sidecars,
                )
            // Any policy value other than "warn" or "ignore", including an empty string or a typo,
            // fails the build.
            when (missingPolicy) {
                "warn" -> t.logger.warn("composePreviewRenderAll: missing-renders policy=warn — $message")
                "ignore" -> {}
                else -> throw GradleException(message)
            }
        }
        // Only stamp the marker after validation passes / warns / is ignored. A failed
        // validation throws above and the marker is left untouched.
        val markerFile = validationMarker.get().asFile
        // Parent directories are created so the marker can be written on a first run when the
        // output directory is absent.
        markerFile.parentFile?.mkdirs()
        markerFile.writeText("validated\n")
    }
}
