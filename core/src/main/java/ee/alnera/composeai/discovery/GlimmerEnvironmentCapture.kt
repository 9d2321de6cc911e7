/*
 * Lists four serializable environment choices that a capture can select.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

@Serializable
enum class GlimmerEnvironmentCapture {
  /**
   * kotlinx.serialization stores these by constant name, so renaming one changes saved data.
   */
  Light,
  Dark,
  Busy,
  VeniceCanalCats,
}
