/*
 * Declares six serializable constants; kotlinx.serialization encodes them by name, so renaming one
 * changes the encoded form.
 */
package ee.alnera.composeai.data.render.pipeline

import kotlinx.serialization.Serializable

/** When outputs are produced. */
@Serializable
enum class SamplingPolicy {
    Start,
    End,
    EachFrame,
    OnDemand,
    Aggregate,
    Failure,
}
