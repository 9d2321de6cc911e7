/*
 * Describes a color-theme operation: output and group ids, light and dark indexes with fallbacks.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcColorTheme(
    val outId: Int,
    val colorGroupId: Int,
    val lightModeIndex: Int,
    val darkModeIndex: Int,
    val lightModeFallback: Int,
    val darkModeFallback: Int,
) : RcOperation {
    override val opcode = RcOpcodes.COLOR_THEME
}
