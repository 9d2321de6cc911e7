/*
 * Holds one code location, by file, line and function name, that kotlinx.serialization can encode.
 */
package ee.alnera.composeai.plugin

import kotlinx.serialization.Serializable

@Serializable
internal data class TopFrame(
    val file: String,
    val line: Int,
    val function: String,
)
