package ee.alnera.composeai.rcplayer.protocol

/** Generic no-argument operation used for command-style wire opcodes. */
data class RcNoArg(override val opcode: Int) : RcOperation
