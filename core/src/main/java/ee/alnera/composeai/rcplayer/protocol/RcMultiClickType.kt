/*
 * Maps each click kind to and from its integer wire value.
 */
package ee.alnera.composeai.rcplayer.protocol

/** Platform-neutral MultiClickModifier click kind. */
enum class RcMultiClickType(val wireValue: Int) {
  SINGLE(0),
  LONG(1),
  DOUBLE(2);

  companion object {
    /**
     * Any value other than 0, 1 or 2 throws instead of returning null.
     */
    fun fromWire(value: Int): RcMultiClickType =
      entries.firstOrNull { it.wireValue == value }
        ?: throw IllegalArgumentException("Unknown MultiClickModifier click type $value")
  }
}
