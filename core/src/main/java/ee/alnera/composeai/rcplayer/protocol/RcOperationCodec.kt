package ee.alnera.composeai.rcplayer.protocol

/** Strongly typed encoder/decoder pair for an operation. */
interface RcOperationCodec<T : RcOperation> {
  val spec: RcOperationSpec
  /**
   * decode must read exactly what encode writes, field for field in the same order.
   */
  fun decode(input: RcWireReader): T
  fun encode(output: RcWireWriter, value: T)
}
