package ee.alnera.composeai.daemonlaunch

import kotlinx.serialization.Serializable

/**
 * Resolved compile-side configuration: classpaths, compiler plugins, output directory, module
 * name and IC working directory. [ineligibilityReason] is optional and defaults to `null`.
 */
@Serializable
internal data class BtaCompileConfig(
    val implClasspath: List<String>,
    val compileClasspath: List<String>,
    val compilerPlugins: List<String>,
    val outputDir: String,
    val moduleName: String,
    val icWorkingDir: String,
    val ineligibilityReason: String? = null,
)
