/*
 * Lists nine serializable facet values, which kotlinx.serialization encodes by constant name, so
 * renaming one breaks stored data.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

@Serializable
public enum class PreviewDataProductFacet {
    STRUCTURED,
    ARTIFACT,
    IMAGE,
    ANIMATION,
    OVERLAY,
    CHECK,
    DIAGNOSTIC,
    PROFILE,
    INTERACTIVE,
}
