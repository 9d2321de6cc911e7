package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.RecordingEncodeResult
import ee.alnera.composeai.daemon.protocol.RecordingFormat
import ee.alnera.composeai.daemon.protocol.RecordingInputParams
import ee.alnera.composeai.daemon.protocol.RecordingScriptEvent

/**
 * Handle to an active preview recording.
 */
interface RecordingSession : AutoCloseable {
  val previewId: String
  val recordingId: String

  /**
   * Frames per second of the capture, paired with scale.
   */
  val fps: Int
  val scale: Float

  /** Whether this is a live recording. */
  val live: Boolean

  /** Append scripted events. */
  fun postScript(events: List<RecordingScriptEvent>)

  /** Forward live input. */
  fun postInput(input: RecordingInputParams)

  /** Stop capturing and finalize. */
  fun stop(): RecordingResult

  /** Encode the recording to [format]. */
  fun encode(format: RecordingFormat): RecordingEncodeResult

  /**
   * Inherited from AutoCloseable, so a session can be used in a use block; whether close also
   * stops capture is left to each implementation.
   */
  override fun close()
}
