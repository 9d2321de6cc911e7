/*
 * Serializable compile request carrying source strings and an optional change set, which is null
 * when the field is absent.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class CompileSourcesParams(
    val sources: List<String>,
    val changes: SourceChangeSet? = null,
)
