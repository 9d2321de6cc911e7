/*
 * Serializable record that locates one compile error by file, line and column, with its message
 * text.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class CompileErrorDetail(val file: String, val line: Int, val column: Int, val message: String)
