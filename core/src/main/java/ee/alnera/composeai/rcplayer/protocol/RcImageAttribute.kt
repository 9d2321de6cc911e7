package ee.alnera.composeai.rcplayer.protocol

/**
 * Stores the value of a specific image attribute.
 *
 * ```
 * Name        | id   | IN  | Type  | Description
 * outId       | [32] | OUT | int   | output id of the image attribute
 * imageId     | [32] | IN  | int   | id of image
 * type        | [32] | IN  | int   | type of attribute to write:
 *                                      0 - image width
 *                                      1 - image height
 * args        | [32] | IN  | int[] | arguments
 * ```
 */
data class RcImageAttribute(
  val outId: Int,
  val imageId: Int,
  val type: Int,
  val args: List<Int>,
) : RcOperation {
  /**
   * Each operation reports a fixed opcode, and this record is always 171.
   */
  override val opcode: Int
    get() = RcOpcodes.ATTRIBUTE_IMAGE

  companion object {
    /**
     * These are the defined values for type; other numbers are stored unchanged, since nothing
     * here checks them.
     */
    const val IMAGE_WIDTH: Int = 0
    const val IMAGE_HEIGHT: Int = 1
  }
}
