/*
 * Serializable diagnostic record holding three required strings: a code, a subject and a message.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

@Serializable
data class UiBuilderDiagnostic(val code: String, val subject: String, val message: String)
