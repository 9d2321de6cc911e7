package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Source files that were modified or removed; both lists default to empty.
 */
@Serializable data class SourceChangeSet(val modified: List<String> = emptyList(), val removed: List<String> = emptyList())
