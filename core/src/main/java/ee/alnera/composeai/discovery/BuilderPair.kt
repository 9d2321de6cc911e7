package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** A [name] / [value] pair of a [BuilderPolicy] list (state callbacks, starters, slots, variants). */
@Serializable
data class BuilderPair(val name: String, val value: String)
