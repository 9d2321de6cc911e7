package ee.alnera.composeai.rcplayer.protocol

/**
 * Selects the active theme. Predefined codes are `SYSTEM`, `UNSPECIFIED`,
 * `DARK` and `LIGHT`; other values are allowed. (opcode 0x3F.)
 */
public data class RcTheme(
    public val theme: Int,
) : RcOperation {
    /**
     * THEME is 63, the decimal form of 0x3F named in the class comment.
     */
    override val opcode: Int = RcOpcodes.THEME

    public companion object {
        /**
         * Predefined codes are zero or negative, so positive values remain free for other themes.
         */
        public const val SYSTEM: Int = 0
        public const val UNSPECIFIED: Int = -1
        public const val DARK: Int = -2
        public const val LIGHT: Int = -3
    }
}
