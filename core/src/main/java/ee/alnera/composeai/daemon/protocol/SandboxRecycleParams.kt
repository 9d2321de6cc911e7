package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Payload for sandbox recycle notifications; sent when a sandbox is killed and recreated.
 */
@Serializable
data class SandboxRecycleParams(
  /** Why the sandbox was killed and recreated. */
  val reason: SandboxRecycleReason,
  /** How long the sandbox ran before recycle. */
  val ageMs: Long,
  /** Renders served by the sandbox before recycle. */
  val renderCount: Long,
  /** Whether the warm spare was ready at recycle time. */
  val warmSpareReady: Boolean,
)
