package ee.alnera.composeai.plugin

import kotlinx.serialization.Serializable

/**
 * Bundle manifest. Backends exchange source IRs (resolved classpath, asset
 * paths, view class names) and the renderer assembles the backend's
 * manifest from those.
 *
 * Optional fields default to "omitted / empty" and are left out of the
 * encoded output while they hold their default value.
 *   - [resolution] — how consumer dependencies are resolved; `"coordinates"`
 *     by default.
 *   - [intermediateRepresentations] — IR snapshots attached to the bundle.
 *   - [androidResources] — the module's resource APK and merged manifest,
 *     embedded in the bundle.
 */
@Serializable
internal data class BundleManifest(
    val schemaVersion: Int,
    val backend: String,
    val previewIds: List<String>,
    val coverPreviewId: String?,
    val rawPreviewIds: List<String> = emptyList(),
    val classpath: List<ClasspathEntry>,
    val modulePath: String,
    val producedBy: String,
    /** Which tool produced the bundle; `"gradle"` by default. */
    val producer: String = "gradle",
    /**
     * How consumer dependencies are resolved into the worker classpath.
     * `"coordinates"` by default.
     */
    val resolution: String = "coordinates",
    /** IR snapshots emitted for the previews; empty when none were produced. */
    val intermediateRepresentations: List<BundleIr> = emptyList(),
    /** The module's Android resource APK and merged manifest; null when absent. */
    val androidResources: BundleAndroidResources? = null,
    /** Data extensions enabled for this bundle; empty when none. */
    val dataExtensions: List<BundleDataExtension> = emptyList(),
    /** External resources referenced by the bundle. */
    val externalResources: List<BundleExternalResource> = emptyList(),
    /** Dependency jars of the classpath, with their SHA-256 and size. */
    val externalClasspath: List<BundleExternalClasspath> = emptyList(),
)
