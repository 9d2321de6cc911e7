package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** How sure discovery is that a [PreviewTarget] is the composable a preview shows. */
@Serializable
enum class TargetConfidence { HIGH, MEDIUM, LOW }
