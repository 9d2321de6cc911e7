package ee.alnera.composeai.rcplayer.protocol

/** How far this player supports an opcode of [RcOperationInventory]. */
enum class RcOperationStatus {
  IMPLEMENTED,
  IMPLEMENTED_UPSTREAM_UNAVAILABLE,
  RESERVED,
  UNAVAILABLE,
  UNSUPPORTED,
}
