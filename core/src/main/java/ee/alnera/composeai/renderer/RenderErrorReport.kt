package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * Serializable collection of [RenderErrorEntry] records; empty when no render errors were
 * recorded.
 */
@Serializable
internal data class RenderErrorReport(val entries: List<RenderErrorEntry> = emptyList())
