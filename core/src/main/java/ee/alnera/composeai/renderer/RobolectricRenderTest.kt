/*
 * Supplies Robolectric's parameterized runner with preview cases: each array the loader returns
 * becomes one test instance's constructor arguments, in the order preview, then previewArgs.
 */
package ee.alnera.composeai.renderer

import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner

/**
 * Parameterized Robolectric render test covering shard 0 of 1 of both lanes, i.e. every preview in
 * the manifest. Rendering itself lives in [RobolectricRenderTestBase].
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class RobolectricRenderTest(preview: RenderPreviewEntry, previewArgs: List<Any>) :
  RobolectricRenderTestBase(preview, previewArgs) {

  companion object {
    /**
     * The name pattern labels each case by its first argument, the preview entry.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    @JvmStatic
    fun previews(): List<Array<Any>> =
      PreviewManifestLoader.loadShard(0, 1) + PreviewManifestLoader.loadShard(0, 1, PreviewManifestLoader.Lane.APP)
  }
}
