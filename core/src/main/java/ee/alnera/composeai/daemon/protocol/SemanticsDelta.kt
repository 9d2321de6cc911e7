package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** Semantics difference between two history entries: refs added and removed, nodes changed. */
@Serializable
data class SemanticsDelta(
  val added: List<String> = emptyList(),
  val removed: List<String> = emptyList(),
  val changed: List<SemanticsNodeChange> = emptyList(),
)
