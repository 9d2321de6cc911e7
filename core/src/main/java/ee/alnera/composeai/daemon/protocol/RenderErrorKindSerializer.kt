/*
 * Turns render error kinds into plain strings and back by matching the enum's wire field, so a
 * constant and its literal must change together.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes each [RenderErrorKind] as its wire literal. Unrecognised literals
 * decode to [RenderErrorKind.UNKNOWN].
 */
public object RenderErrorKindSerializer : KSerializer<RenderErrorKind> {
  /**
   * A primitive string kind makes formats write a bare string rather than a structured object.
   */
  override val descriptor: SerialDescriptor =
    PrimitiveSerialDescriptor(
      serialName = "ee.alnera.composeai.daemon.protocol.RenderErrorKind",
      kind = PrimitiveKind.STRING,
    )

  override fun serialize(encoder: Encoder, value: RenderErrorKind) {
    encoder.encodeString(value.wire)
  }

  override fun deserialize(decoder: Decoder): RenderErrorKind {
    val raw = decoder.decodeString()
    // The match is exact and case-sensitive, so "classpathSkew" gives CLASSPATH_SKEW, while
    // "ClasspathSkew" gives UNKNOWN.
    return RenderErrorKind.entries.firstOrNull { it.wire == raw }
      ?: RenderErrorKind.UNKNOWN
  }
}
