/*
 * Operation that attaches a name to a variable id under the NAMED_VARIABLE opcode; the companion
 * lists integer codes 0 to 6 for the type field.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcNamedVariable(val id: Int, val type: Int, val name: String) : RcOperation {
  override val opcode: Int = RcOpcodes.NAMED_VARIABLE

  companion object {
    const val STRING_TYPE: Int = 0
    const val FLOAT_TYPE: Int = 1
    const val COLOR_TYPE: Int = 2
    const val IMAGE_TYPE: Int = 3
    const val INT_TYPE: Int = 4
    const val LONG_TYPE: Int = 5
    const val FLOAT_ARRAY_TYPE: Int = 6
  }
}
