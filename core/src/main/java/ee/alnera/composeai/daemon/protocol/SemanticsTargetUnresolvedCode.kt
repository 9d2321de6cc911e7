package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Why a semantics input target matched no single node. */
@Serializable
enum class SemanticsTargetUnresolvedCode {
  @SerialName("noMatch") NO_MATCH,
  @SerialName("ambiguous") AMBIGUOUS,
  @SerialName("noSemanticsRoot") NO_SEMANTICS_ROOT,
}
