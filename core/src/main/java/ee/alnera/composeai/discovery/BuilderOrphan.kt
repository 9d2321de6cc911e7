/*
 * Serializable record linking a preview id to a component and its candidate names.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * If serialized input omits candidates, they default to an empty list.
 */
@Serializable
public data class BuilderOrphan(
  val previewId: String,
  val component: String,
  val candidates: List<String> = emptyList(),
)
