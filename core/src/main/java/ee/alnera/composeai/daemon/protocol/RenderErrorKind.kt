/*
 * Lists the render failure categories, each paired with the camelCase literal that is written in
 * place of the constant name.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** Categorisation of a render failure, serialized via its [wire] literal. */
@Serializable(with = RenderErrorKindSerializer::class)
public enum class RenderErrorKind(public val wire: String) {
  COMPILE("compile"),
  RUNTIME("runtime"),
  CAPTURE("capture"),
  TIMEOUT("timeout"),
  CLASSPATH_SKEW("classpathSkew"),
  MISSING_COMPOSABLE("missingComposable"),
  UNSET_PARAMETER("unsetParameter"),
  SDK_MISMATCH("sdkMismatch"),
  INTERNAL("internal"),
  /**
   * Renaming or removing this constant would break the serializer's fallback for unmatched
   * literals.
   */
  UNKNOWN("unknown"),
}
