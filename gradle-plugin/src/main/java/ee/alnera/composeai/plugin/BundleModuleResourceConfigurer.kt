package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project

/** Adds the module's Android Lottie resource dirs to the bundle task's resource roots. */
internal class BundleModuleResourceConfigurer(private val project: Project) :
  Action<BundlePreviewTask> {
  /**
   * Adds to the existing resource roots instead of replacing them.
   */
  override fun execute(it: BundlePreviewTask) {
    it.moduleResourceRoots.from(AndroidPreviewSupport.androidLottieResourceDirs(project))
  }
}
