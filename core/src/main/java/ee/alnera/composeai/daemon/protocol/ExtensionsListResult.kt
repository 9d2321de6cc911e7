/*
 * A kotlinx.serialization data class whose only field is a list of ExtensionInfoDto values.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
public data class ExtensionsListResult(val extensions: List<ExtensionInfoDto>)
