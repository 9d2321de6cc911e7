package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * What the renderer should paint. Targets are serialisable; [Preview] carries only an id plus
 * optional overrides, while [Spec] carries a concrete [RenderSpec].
 */
@Serializable
sealed interface RenderTarget {
  @Serializable
  @SerialName("preview")
  data class Preview(
    val previewId: String,
    val overrides: PreviewOverrides? = null,
    val renderMode: String? = null,
    val previewParameterRow: String? = null,
  ) : RenderTarget

  @Serializable @SerialName("spec") data class Spec(val spec: RenderSpec) : RenderTarget

  /** Placeholder target identified only by an opaque [token]. */
  @Serializable
  @SerialName("stub")
  data class Stub(val token: String = "") : RenderTarget

  /**
   * Forensic target: written to [outPath], with an optional list of [survey] entries.
   */
  @Serializable
  @SerialName("forensic")
  data class Forensic(val outPath: String, val survey: List<String> = emptyList()) : RenderTarget

  companion object {
    private val json = Json {
      ignoreUnknownKeys = true
      // Fields still at their defaults, such as null overrides, an empty survey or an empty token,
      // are left out of the output. Decoding fills them back in from those defaults.
      encodeDefaults = false
      classDiscriminator = "target"
    }

    fun encode(target: RenderTarget): String = json.encodeToString(serializer(), target)
    fun decode(encoded: String): RenderTarget = json.decodeFromString(serializer(), encoded)
  }
}
