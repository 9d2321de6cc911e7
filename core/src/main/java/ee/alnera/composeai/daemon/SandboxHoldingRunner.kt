/*
 * Configures Robolectric for the daemon in three places: which application class to use, which
 * packages the host loads and which the sandbox instruments, and which extra shadows are
 * registered. Optional parts are gated on the classpath probes defined alongside this runner, so
 * one runner works with or without Coil 2 and the Wear libraries. Each optional library uses the
 * same probe for both its instrumented package and its shadow, which keeps those two settings in
 * step.
 */
package ee.alnera.composeai.daemon

import android.app.Application

import ee.alnera.composeai.daemon.config.DaemonProperties
import ee.alnera.composeai.renderer.ShadowAsyncImagePainter
import ee.alnera.composeai.renderer.ShadowFontsContractCompat
import ee.alnera.composeai.renderer.ShadowPausedClockHardwareRenderer
import ee.alnera.composeai.renderer.ShadowWearTimeSource

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Daemon-mode [RobolectricTestRunner] subclass.
 *
 * Layered on top of vanilla [RobolectricTestRunner]:
 *
 *  1. Uses the plain [Application] unless the consumer application is requested.
 *  2. Keeps the bridge package and the consumer's user class packages out of the
 *     sandbox class loader, and instruments optional packages when present.
 *  3. Registers the daemon's extra shadows, gated on the classpath carrying their targets.
 */
public open class SandboxHoldingRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

  /**
   * Returns the upstream global config, with the application replaced by [Application]
   * unless `DaemonProperties.useConsumerApplication` is set.
   */
  override fun buildGlobalConfig(): Config {
    val base = super.buildGlobalConfig()
    // When the property reads false, any application class set in the upstream config is replaced
    // by the plain Application.
    if (DaemonProperties.useConsumerApplication.read()) {
      // Consumer opted into its own application; keep the config as is.
      return base
    }
    // Default path: force the plain Application class.
    return Config.Builder(base)
      .setApplication(Application::class.java)
      .build()
  }

  /**
   * Keeps the bridge package and every configured user class package out of the sandbox
   * class loader, and instruments `coil.compose` and the Wear material-core resources
   * facade when those are on the classpath.
   */
  override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
    InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
      // The bridge must be shared with the host, not redefined in the sandbox.
      .doNotAcquirePackage("ee.alnera.composeai.daemon.bridge")
      .apply {
        // The probes use the runner's own class loader, so they reflect the host classpath rather
        // than the sandbox.
        if (isCoil2Available(this@SandboxHoldingRunner.javaClass.classLoader)) {
          // Instrument coil.compose so ShadowAsyncImagePainter can apply.
          addInstrumentedPackage("coil.compose")
        }
        if (isWearComposeMaterialCoreAvailable(this@SandboxHoldingRunner.javaClass.classLoader)) {
          // Instrument the Wear material-core resources facade so ShadowWearTimeSource can apply.
          addInstrumentedPackage(WEAR_MATERIAL_CORE_RESOURCES)
        }
        // Consumer-supplied packages stay with the host class loader.
        for (entry in DaemonProperties.userClassPackages.read()) {
          // Each configured package is excluded from sandbox acquisition, so its classes come from
          // the host loader and are shared with it instead of being redefined.
          doNotAcquirePackage(entry)
        }
      }
      .build()

  /**
   * Build the daemon-mode shadow set. Optional shadows are only registered when their
   * target classes are present on the runtime classpath.
   */
  override fun getExtraShadows(method: FrameworkMethod): Array<Class<*>> {
    val shadows = mutableListOf<Class<*>>()
    if (isWearAmbientAvailable(javaClass.classLoader)) {
      try {
        // The probe guards the target library, and the catch also skips the shadow if resolving
        // the shadow class itself fails with NoClassDefFoundError.
        shadows.add(ShadowAmbientLifecycleObserver::class.java)
      } catch (_: NoClassDefFoundError) {
        // Shadow class itself missing on this classpath; skip it.
      }
    }
    if (isWearGestureAvailable(javaClass.classLoader)) {
      try {
        shadows.add(ShadowSdkGestureInputManager::class.java)
      } catch (_: NoClassDefFoundError) {
        // Shadow class itself missing on this classpath; skip it.
      }
    }
    // Always registered.
    shadows.add(ShadowContextWrapperPermissionTracker::class.java)
    shadows.add(ShadowFontsContractCompat::class.java)
    shadows.add(ShadowPausedClockHardwareRenderer::class.java)
    // These use the same gates as createClassLoaderConfig, so a shadow is registered only when its
    // target package is also instrumented.
    if (isCoil2Available(javaClass.classLoader)) {
      shadows.add(ShadowAsyncImagePainter::class.java)
    }
    if (isWearComposeMaterialCoreAvailable(javaClass.classLoader)) {
      shadows.add(ShadowWearTimeSource::class.java)
    }
    // Shadows keep their insertion order: optional Wear shadows first, then the three fixed ones,
    // then Coil and material-core.
    return shadows.toTypedArray()
  }
}
