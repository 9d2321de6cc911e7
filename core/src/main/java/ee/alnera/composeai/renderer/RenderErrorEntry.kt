/*
 * Serializable record of one render failure, collected as entries in RenderErrorReport.
 */
package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * All four fields are required non-null strings with no defaults.
 */
@Serializable
internal data class RenderErrorEntry(
  val id: String,
  val renderOutput: String,
  val status: String,
  val message: String,
)
