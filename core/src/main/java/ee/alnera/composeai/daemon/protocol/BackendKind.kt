package ee.alnera.composeai.daemon.protocol

import ee.alnera.composeai.data.render.PreviewBackends
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Renderer backend in use; the wire names are those of [PreviewBackends]. */
@Serializable
enum class BackendKind {
  @SerialName(PreviewBackends.DESKTOP) DESKTOP,
  @SerialName(PreviewBackends.ANDROID) ANDROID,
}
