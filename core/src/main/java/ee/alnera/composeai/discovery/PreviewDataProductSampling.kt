/*
 * Six serializable sampling values, which kotlinx.serialization encodes by constant name.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

@Serializable
public enum class PreviewDataProductSampling {
    START,
    END,
    EACH_FRAME,
    ON_DEMAND,
    AGGREGATE,
    FAILURE,
}
