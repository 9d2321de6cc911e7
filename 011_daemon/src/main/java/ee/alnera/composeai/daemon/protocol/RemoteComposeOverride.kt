package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization accepts an empty object; a null profile and
 * null acceptedHostActions stay distinct from an empty list.
 */
@Serializable
public data class RemoteComposeOverride(
  val profile: RemoteComposeProfile? = null,
  val namedValues: Map<String, RemoteNamedValue> = emptyMap(),
  val acceptedHostActions: List<String>? = null,
)
