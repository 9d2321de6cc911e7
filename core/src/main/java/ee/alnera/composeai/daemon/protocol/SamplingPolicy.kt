package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * How the daemon should sample streaming frames during a render.
 */
@Serializable
enum class SamplingPolicy {
  /** One frame at the start of the render. */
  Start,
  /** One frame at the end of the render. */
  End,
  /** One frame per Choreographer vsync. */
  EachFrame,
  /** Frame only when the host calls `captureCurrentFrame()`. */
  OnDemand,
  /** Hash-per-vsync; collapse runs of identical frames. */
  Aggregate,
  /** Frame only on render failure. */
  Failure,
}
