package ee.alnera.composeai.rcplayer.protocol

/** Opcode and wire name of the operation an [RcOperationCodec] handles. */
data class RcOperationSpec(
  val opcode: Int,
  val name: String,
)
