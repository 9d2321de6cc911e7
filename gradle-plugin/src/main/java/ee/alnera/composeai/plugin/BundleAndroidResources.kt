package ee.alnera.composeai.plugin

import kotlinx.serialization.Serializable

/**
 * Paths to the Android resource artefacts used by the bundle step. The resource APK and the
 * merged manifest are required; the `R` classes jar and the application package are optional.
 */
@Serializable
data class BundleAndroidResources(
    /** Path to the compiled resource APK. */
    val resourceApkPath: String,
    /** Path to the merged `AndroidManifest.xml`. */
    val mergedManifestPath: String,
    /** Optional path to a jar holding the generated `R` classes. */
    val rClassesJarPath: String? = null,
    /** Optional application package name. */
    val applicationPackage: String? = null,
)
