package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * A piece of evidence tying a preview to a [PreviewTarget]: the preview calls it, their names
 * match, or both sit in the same file.
 */
@Serializable
enum class TargetSignal { CALLS_TARGET, NAME_MATCH, SAME_FILE }
