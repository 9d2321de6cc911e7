package ee.alnera.composeai.mcp

import java.time.Instant

/**
 * Per-preview render history. Entries can be recorded per render, listed per preview,
 * and a historical PNG can be read back by its timestamp.
 */
interface HistoryStore {

  /** A single recorded render. */
  data class Entry(
    /** Timestamp the render completed at. */
    val timestamp: Instant,
    /** Path to the on-disk PNG. */
    val pngPath: String,
    /** SHA-256 of the PNG bytes; optional. */
    val sha256: String?,
  )

  /** Append an entry. Implementations may no-op if the entry's already present. */
  fun record(uri: PreviewUri, pngPath: String, timestamp: Instant) {}

  /** Return up to [limit] entries for [uri]. Empty by default. */
  fun list(uri: PreviewUri, limit: Int = 20): List<Entry> = emptyList()

  /** Read a specific historical PNG. Returns null if it isn't available. */
  fun read(uri: PreviewUri, timestamp: Instant): ByteArray? = null

  /**
   * Every member has a default body, so an empty object satisfies the interface: record discards,
   * list returns an empty list and read returns null. Callers can pass NOOP wherever history is
   * not kept.
   */
  companion object {
    /** No-op store. */
    val NOOP: HistoryStore = object : HistoryStore {}
  }
}
