package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * How a generic preview extension interacts with the requested-effect dimension.
 */
@Serializable
enum class PreviewExtensionUsageMode {
  /**
   * The extension may suppress, retarget, or expand a requested effect.
   */
  EXPLICIT_EFFECT,

  /**
   * The extension adds perspectives and leaves the requested effect for the base preview to
   * interpret.
   */
  SUGGESTED_EXTRA_PREVIEW,
}
