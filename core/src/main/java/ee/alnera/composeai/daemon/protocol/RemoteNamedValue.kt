/*
 * Defines the JSON shape of typed values: each subclass encodes as an object with a kind field set
 * to its serial name plus one payload field, and decoding picks the subclass by that name.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * A typed remote Compose value, serialized as a sealed union whose variant is named by the
 * `kind` field.
 */
@Serializable
@JsonClassDiscriminator("kind")
sealed class RemoteNamedValue {

  @Serializable
  @SerialName("float")
  data class FloatValue(
    val value: Float,
  ) : RemoteNamedValue()

  @Serializable
  @SerialName("int")
  data class IntValue(
    val value: Int,
  ) : RemoteNamedValue()

  /**
   * Same Float payload as FloatValue, so only the "dp" kind tells them apart.
   */
  @Serializable
  @SerialName("dp")
  data class DpValue(
    val value: Float,
  ) : RemoteNamedValue()

  @Serializable
  @SerialName("bool")
  data class BooleanValue(
    val value: Boolean,
  ) : RemoteNamedValue()

  @Serializable
  @SerialName("string")
  data class StringValue(
    val value: String,
  ) : RemoteNamedValue()

  /**
   * The color is sent as a string in argb, and its format is not checked here.
   */
  @Serializable
  @SerialName("color")
  data class ColorValue(
    val argb: String,
  ) : RemoteNamedValue()
}
