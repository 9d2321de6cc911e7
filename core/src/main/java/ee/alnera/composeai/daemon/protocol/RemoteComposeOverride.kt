package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * RemoteCompose player overrides. Every field is optional on the wire and
 * defaults to null or empty when absent.
 */
@Serializable
@ConsistentCopyVisibility
data class RemoteComposeOverride internal constructor(
  val profile: RemoteComposeProfile? = null,
  val namedValues: Map<String, RemoteNamedValue> = emptyMap(),
  val acceptedHostActions: List<String>? = null,
  val player: RemoteComposePlayerKind? = null,
) {
  /** Returns a [Builder] pre-filled with this override's values. */
  fun newBuilder(): Builder =
    Builder().also {
      it.profile = profile
      // The map reference is shared, so assigning a new map to the builder leaves this override
      // unchanged.
      it.namedValues = namedValues
      it.acceptedHostActions = acceptedHostActions
      it.player = player
    }

  /**
   * The constructor and copy() are internal, so code outside this module creates and changes
   * instances only through this builder.
   */
  class Builder {
    var profile: RemoteComposeProfile? = null
    var namedValues: Map<String, RemoteNamedValue> = emptyMap()
    var acceptedHostActions: List<String>? = null
    var player: RemoteComposePlayerKind? = null

    /**
     * A fresh builder gives the same value as an override whose fields are all absent on the wire.
     */
    fun build(): RemoteComposeOverride =
      RemoteComposeOverride(profile, namedValues, acceptedHostActions, player)
  }
}
