package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/** A typed named-override value, serialized as a sealed union named by the `kind` field. */
@Serializable
@JsonClassDiscriminator("kind")
sealed class PreviewOverrideValue {
  @Serializable
  @SerialName("string")
  data class StringValue(val value: String) : PreviewOverrideValue()

  @Serializable
  @SerialName("int")
  data class IntValue(val value: Int) : PreviewOverrideValue()

  @Serializable
  @SerialName("bool")
  data class BooleanValue(val value: Boolean) : PreviewOverrideValue()

  @Serializable
  @SerialName("float")
  data class FloatValue(val value: Float) : PreviewOverrideValue()

  /** The ARGB color travels as a string, as in [RemoteNamedValue.ColorValue]. */
  @Serializable
  @SerialName("color")
  data class ColorValue(val argb: String) : PreviewOverrideValue()
}
