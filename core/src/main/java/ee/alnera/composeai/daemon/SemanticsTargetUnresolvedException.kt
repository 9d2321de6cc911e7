package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.SemanticsTargetUnresolvedReason

/**
 * Thrown when a semantics target cannot be resolved. [reason] carries the structured
 * cause alongside the human-readable message.
 */
class SemanticsTargetUnresolvedException(
  val reason: SemanticsTargetUnresolvedReason,
  message: String,
) : RuntimeException(message)
