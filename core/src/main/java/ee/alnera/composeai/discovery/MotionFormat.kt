package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Output format of an animated capture; serialized by constant name. */
@Serializable
enum class MotionFormat { APNG, GIF }
