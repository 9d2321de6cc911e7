/*
 * Serializable parameters holding the identifier of a single preview.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class PreviewRowsParams(val previewId: String)
