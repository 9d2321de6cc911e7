package ee.alnera.composeai.cli.serve

import kotlinx.serialization.Serializable

/**
 * Read-only view of the catalog blob pool's size and counters.
 *
 * [audited], [mismatched], [persistenceConfigured], [adopted] and
 * [lastFailure] have defaults, so they may be absent when deserializing.
 */
@Serializable
data class CatalogBlobPoolSnapshot(
  val blobs: Int,
  val bytes: Long,
  val maxBytes: Long,
  val hits: Long,
  val misses: Long,
  val writes: Long,
  val writeFailures: Long,
  val evicted: Long,
  val corrupt: Long,
  val audited: Long = 0L,
  val mismatched: Long = 0L,
  val persistenceConfigured: Boolean = false,
  val adopted: Int = 0,
  val lastFailure: String? = null,
)
