package ee.alnera.composeai.plugin

import java.util.function.BiFunction

/**
 * Maps OS name and architecture to the XR composite platform token via
 * [AndroidPreviewSupport.xrCompositePlatformToken]; empty when the platform is unsupported.
 */
internal object XrPlatformTokenResolver : BiFunction<String, String, String> {
  /**
   * A null token becomes "", so callers test for blank rather than null, matching the mapper's
   * blank check.
   */
  override fun apply(osName: String, arch: String): String = AndroidPreviewSupport.xrCompositePlatformToken(osName, arch).orEmpty()
}
