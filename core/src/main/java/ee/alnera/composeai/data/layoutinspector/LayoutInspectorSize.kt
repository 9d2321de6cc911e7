/*
 * Serializable width and height pair; both are required integers with no defaults.
 */
package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

@Serializable
data class LayoutInspectorSize(val width: Int, val height: Int)
