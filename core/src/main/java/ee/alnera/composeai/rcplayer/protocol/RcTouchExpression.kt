/*
 * Holds the decoded fields of a touch-expression operation: the target id, integer touch effects
 * and stop mode, and float-word values and lists for the default, bounds, velocity, expression,
 * stop and easing specifications.
 */
package ee.alnera.composeai.rcplayer.protocol

/**
 * `TOUCH_EXPRESSION` (opcode 157): store touch state and its evaluated expression in [id].
 */
data class RcTouchExpression(
    val id: Int,
    val defaultValue: RcFloatWord,
    val min: RcFloatWord,
    val max: RcFloatWord,
    val velocityId: RcFloatWord,
    val touchEffects: Int,
    val expression: List<RcFloatWord>,
    val stopMode: Int,
    val stopSpec: List<RcFloatWord>,
    val easingSpec: List<RcFloatWord>,
) : RcOperation {
  override val opcode: Int = RcOpcodes.TOUCH_EXPRESSION

  /**
   * Named values for stopMode; the constructor does not check stopMode against them, so any Int is
   * accepted.
   */
  companion object {
    const val STOP_GENTLY: Int = 0
    const val STOP_INSTANTLY: Int = 1
    const val STOP_ENDS: Int = 2
    const val STOP_NOTCHES_EVEN: Int = 3
    const val STOP_NOTCHES_PERCENTS: Int = 4
    const val STOP_NOTCHES_ABSOLUTE: Int = 5
    const val STOP_ABSOLUTE_POS: Int = 6
    const val STOP_NOTCHES_SINGLE_EVEN: Int = 7
  }
}
