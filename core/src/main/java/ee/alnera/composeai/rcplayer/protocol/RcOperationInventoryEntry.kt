package ee.alnera.composeai.rcplayer.protocol

/** Inventory metadata for an operation identifier. */
data class RcOperationInventoryEntry(
  val opcode: Int,
  val constantName: String,
  val stableName: String,
  val cluster: Int,
  val status: RcOperationStatus,
)
