package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** Gesture override payload; every field is optional and left out of the output when null. */
@Serializable
@ConsistentCopyVisibility
data class GestureOverride internal constructor(
  val enabled: Boolean? = null,
  val showHints: Boolean? = null,
  val invoke: GestureKindOverride? = null,
  val invokeLabel: String? = null,
) {
  /** Returns a [Builder] pre-filled with this override's values. */
  fun newBuilder(): Builder =
    Builder().also {
      it.enabled = enabled
      it.showHints = showHints
      it.invoke = invoke
      it.invokeLabel = invokeLabel
    }

  /**
   * Only way to create a GestureOverride outside the module, since the constructor is internal;
   * unset fields stay null and so are left out of the output.
   */
  class Builder {
    var enabled: Boolean? = null
    var showHints: Boolean? = null
    var invoke: GestureKindOverride? = null
    var invokeLabel: String? = null

    /**
     * Each build() returns a new instance, so later setter calls don't change overrides already
     * built.
     */
    fun build(): GestureOverride = GestureOverride(enabled, showHints, invoke, invokeLabel)
  }
}
