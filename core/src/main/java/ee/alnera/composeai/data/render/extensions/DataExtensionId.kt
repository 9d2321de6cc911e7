package ee.alnera.composeai.data.render.extensions

import kotlin.jvm.JvmInline
import kotlinx.serialization.Serializable

/** Stable id of a data extension, such as `compose/focus`. */
@JvmInline
@Serializable
value class DataExtensionId(val value: String)
