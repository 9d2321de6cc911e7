package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Parameters carrying the ids of the previews that are currently visible.
 */
@Serializable internal data class SetVisibleParams(val ids: List<String>)
