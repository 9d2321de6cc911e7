/*
 * Lists the value kinds a preview knob can hold; kotlinx serialization writes them by constant
 * name.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

@Serializable
enum class PreviewKnobType { STRING, BOOLEAN, INT, LONG, FLOAT, DOUBLE, ENUM }
