/*
 * Wraps an integer wire code for a haptic feedback kind in an inline value class, and names the
 * codes 0 through 20 as companion constants.
 */
package ee.alnera.composeai.rcplayer.protocol

@JvmInline
value class RcHapticType(val wireValue: Int) {
    companion object {
        val None = RcHapticType(0)
        val LongPress = RcHapticType(1)
        val VirtualKey = RcHapticType(2)
        val KeyboardTap = RcHapticType(3)
        val ClockTick = RcHapticType(4)
        val ContextClick = RcHapticType(5)
        val KeyboardPress = RcHapticType(6)
        val KeyboardRelease = RcHapticType(7)
        val VirtualKeyRelease = RcHapticType(8)
        val TextHandleMove = RcHapticType(9)
        val GestureStart = RcHapticType(10)
        val GestureEnd = RcHapticType(11)
        val Confirm = RcHapticType(12)
        val Reject = RcHapticType(13)
        val ToggleOn = RcHapticType(14)
        val ToggleOff = RcHapticType(15)
        val GestureThresholdActivate = RcHapticType(16)
        val GestureThresholdDeactivate = RcHapticType(17)
        val DragStart = RcHapticType(18)
        val SegmentTick = RcHapticType(19)
        val SegmentFrequentTick = RcHapticType(20)
    }
}
