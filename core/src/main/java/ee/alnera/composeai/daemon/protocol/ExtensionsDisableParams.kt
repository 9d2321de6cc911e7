/*
 * A kotlinx.serialization data class whose only field is a list of string ids.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
public data class ExtensionsDisableParams(val ids: List<String>)
