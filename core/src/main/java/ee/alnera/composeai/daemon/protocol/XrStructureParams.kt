/*
 * Serializable parameters naming a frame stream by its single frameStreamId string.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class XrStructureParams(val frameStreamId: String)
