/*
 * Defines the class name shared by the Wear material-core instrumentation and its gate, plus
 * probes that each check for one marker class. A null loader falls back to the system loader, and
 * if that is also null the probe returns false. Passing false as the initialize argument means no
 * static initializer of the probed class runs during the check.
 */
package ee.alnera.composeai.daemon

/**
 * Serves both as the class name probed and as the entry passed to addInstrumentedPackage in
 * SandboxHoldingRunner.
 */
const val WEAR_MATERIAL_CORE_RESOURCES = "androidx.wear.compose.materialcore.ResourcesKt"

/**
 * Classpath probes used by [SandboxHoldingRunner] to gate shadow registration and
 * instrumented-package configuration. Each returns whether the named class can be
 * loaded, without initializing it, from the given loader, falling back to the
 * system class loader.
 */
fun isWearAmbientAvailable(loader: ClassLoader?): Boolean {
  // A null loader is what classLoader returns for classes from the bootstrap loader, so the system
  // loader is tried in its place.
  val effective = loader ?: ClassLoader.getSystemClassLoader() ?: return false
  return try {
    Class.forName(
      "androidx.wear.ambient.AmbientLifecycleObserver",
      false,
      effective,
    )
    true
  } catch (_: ClassNotFoundException) {
    false
  } catch (_: NoClassDefFoundError) {
    false
  }
}

fun isWearGestureAvailable(loader: ClassLoader?): Boolean {
  val effective = loader ?: ClassLoader.getSystemClassLoader() ?: return false
  return try {
    // This one-handed-gesture class gates registration of ShadowSdkGestureInputManager.
    Class.forName(
      "androidx.wear.compose.material3.onehandedgesture.OneHandedGestureModifierKt",
      false,
      effective,
    )
    true
  } catch (_: ClassNotFoundException) {
    false
  } catch (_: NoClassDefFoundError) {
    false
  }
}

fun isWearComposeMaterialCoreAvailable(loader: ClassLoader?): Boolean {
  // `ShadowWearTimeSource` and the [WEAR_MATERIAL_CORE_RESOURCES] instrumented
  // package follow this gate.
  val effective = loader ?: ClassLoader.getSystemClassLoader() ?: return false
  return try {
    Class.forName(
      WEAR_MATERIAL_CORE_RESOURCES,
      false,
      effective,
    )
    true
  } catch (_: ClassNotFoundException) {
    false
  } catch (_: NoClassDefFoundError) {
    false
  }
}

/**
 * Probe whether `coil.compose.AsyncImagePainter` is loadable on the
 * given sandbox classloader. Drives the gating of both the
 * `ShadowAsyncImagePainter` registration and the `coil.compose`
 * instrumented-package entry inside [SandboxHoldingRunner.createClassLoaderConfig].
 */
fun isCoil2Available(loader: ClassLoader?): Boolean {
  val effective = loader ?: ClassLoader.getSystemClassLoader() ?: return false
  return try {
    Class.forName(
      "coil.compose.AsyncImagePainter",
      false,
      effective,
    )
    true
  } catch (_: ClassNotFoundException) {
    false
  } catch (_: NoClassDefFoundError) {
    false
  }
}

/**
 * Probe whether `androidx.compose.remote.creation.compose.action.HostAction` is
 * loadable on the given sandbox classloader.
 */
fun isRemoteComposeAvailable(loader: ClassLoader?): Boolean {
  // This follows the same fallback and catch pattern as the other probes, applied to HostAction.
  val effective = loader ?: ClassLoader.getSystemClassLoader() ?: return false
  return try {
    Class.forName(
      "androidx.compose.remote.creation.compose.action.HostAction",
      false,
      effective,
    )
    true
  } catch (_: ClassNotFoundException) {
    false
  } catch (_: NoClassDefFoundError) {
    false
  }
}
