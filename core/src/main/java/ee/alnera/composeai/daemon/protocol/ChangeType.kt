/*
 * Serializes each file-change kind under lowercase @SerialName, so JSON reads created, modified or
 * deleted.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How a file changed. */
@Serializable
enum class ChangeType {
  @SerialName("created") CREATED,
  @SerialName("modified") MODIFIED,
  @SerialName("deleted") DELETED,
}
