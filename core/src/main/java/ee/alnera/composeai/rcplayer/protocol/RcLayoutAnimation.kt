package ee.alnera.composeai.rcplayer.protocol

/**
 * 0=fadeIn 1=fadeOut 2=slideLeft 3=slideRight 4=slideTop 5=slideBottom, 6=rotate, 7=particles
 *
 * [androidXValue] is the wire value when it is in `0..7`, otherwise `0`.
 */
@JvmInline
value class RcLayoutAnimation(
  val wireValue: Int,
) {
  /**
   * Out-of-range wire values such as -1 or 8 map to 0, the FadeIn value.
   */
  val androidXValue: Int
    get() = if (wireValue in 0..7) wireValue else 0

  /**
   * The named values cover exactly 0..7, the range that androidXValue passes through.
   */
  companion object {
    val FadeIn = RcLayoutAnimation(0)
    val FadeOut = RcLayoutAnimation(1)
    val SlideLeft = RcLayoutAnimation(2)
    val SlideRight = RcLayoutAnimation(3)
    val SlideTop = RcLayoutAnimation(4)
    val SlideBottom = RcLayoutAnimation(5)
    val Rotate = RcLayoutAnimation(6)
    val Particle = RcLayoutAnimation(7)
  }
}
