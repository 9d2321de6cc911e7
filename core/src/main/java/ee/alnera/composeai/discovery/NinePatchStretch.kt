package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Direction a 9-patch is stretched in for its preview; serialized by constant name. */
@Serializable
enum class NinePatchStretch { HORIZONTAL, VERTICAL, BOTH }
