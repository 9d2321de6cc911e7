package ee.alnera.composeai.rcplayer.protocol

/**
 * Updates an Integer register from an expression over literals and registers.
 *
 * @param outId is the output id to save the result to
 * @param mask is the mask used to specify which values are literals or registers (0 is literal,
 *   1 is register)
 * @param values are the input values of the expression
 */
data class RcIntegerExpression(
  val outId: Int,
  val mask: Int,
  val values: List<Int>,
) : RcOperation {
  override val opcode: Int
    get() = RcOpcodes.INTEGER_EXPRESSION

  /**
   * Bit i of mask flags values[i] as a register, so mask 0b101 flags indexes 0 and 2. Kotlin's shl
   * uses only the low five bits, so index 32 tests bit 0 again.
   */
  fun isMarked(index: Int): Boolean = (mask and (1 shl index)) != 0

  companion object {
    /**
     * Operator codes begin at OFFSET + 1, so ADD is 65537 and MAD is 65559.
     */
    const val OFFSET = 0x10000
    const val ADD = OFFSET + 1
    const val SUB = OFFSET + 2
    const val MUL = OFFSET + 3
    const val DIV = OFFSET + 4
    const val MOD = OFFSET + 5
    const val SHL = OFFSET + 6
    const val SHR = OFFSET + 7
    const val USHR = OFFSET + 8
    const val OR = OFFSET + 9
    const val AND = OFFSET + 10
    const val XOR = OFFSET + 11
    const val COPY_SIGN = OFFSET + 12
    const val MIN = OFFSET + 13
    const val MAX = OFFSET + 14
    const val NEG = OFFSET + 15
    const val ABS = OFFSET + 16
    const val INCR = OFFSET + 17
    const val DECR = OFFSET + 18
    const val NOT = OFFSET + 19
    const val SIGN = OFFSET + 20
    const val CLAMP = OFFSET + 21
    const val IFELSE = OFFSET + 22
    const val MAD = OFFSET + 23 // "Multiply and Add"

    // VARS
    const val VAR1 = OFFSET + 24
    const val VAR2 = OFFSET + 25
    const val VAR3 = OFFSET + 26
  }
}
