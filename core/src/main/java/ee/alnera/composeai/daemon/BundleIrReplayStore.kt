/*
 * Replay bytes of a preview captured as IR (protolayout or remote-compose), handed to a held
 * session that replays it instead of calling the preview.
 */
package ee.alnera.composeai.daemon

object BundleIrReplayStore {
  /** The captured IR [bytes] and, for protolayout, its serialized resources. */
  class Entry(val bytes: ByteArray, val resourcesBytes: ByteArray? = null)
}
