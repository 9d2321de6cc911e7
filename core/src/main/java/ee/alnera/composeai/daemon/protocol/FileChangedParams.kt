package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Signal that a file changed: its path, what kind of file it is, and how it changed.
 */
@Serializable
data class FileChangedParams(
    val path: String,
    val kind: FileKind,
    val changeType: ChangeType,
)
