package ee.alnera.composeai.plugin

import ee.alnera.composeai.discovery.DEFAULT_RESOURCE_FILMSTRIP_FRACTIONS
import javax.inject.Inject
import org.gradle.api.Action
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property

/** The `composePreview { }` block. */
abstract class PreviewExtension @Inject constructor(objects: ObjectFactory) {
  /** False registers none of the preview tasks. */
  abstract val enabled: Property<Boolean>
  /** Render with the consumer's own Application class instead of the default one. */
  abstract val useConsumerApplication: Property<Boolean>
  /** Robolectric SDK level; the module's compileSdk when unset. */
  abstract val sdkVersion: Property<Int>
  /** Makes the unit-test tasks depend on `composePreviewRenderAll`. */
  abstract val renderBeforeUnitTests: Property<Boolean>
  /** Switches the daemon's Perfetto trace on, as `-Pcomposeai.trace=true` does. */
  abstract val trace: Property<Boolean>
  /** Check ids, as in `-Pcomposeai.checks`; a trace check switches the trace on. */
  abstract val checks: ListProperty<String>

  val daemon: Daemon = objects.newInstance(Daemon::class.java)
  val resourcePreviews: ResourcePreviews = objects.newInstance(ResourcePreviews::class.java)

  fun daemon(action: Action<in Daemon>) = action.execute(daemon)

  fun resourcePreviews(action: Action<in ResourcePreviews>) = action.execute(resourcePreviews)

  init {
    enabled.convention(true)
    useConsumerApplication.convention(false)
    renderBeforeUnitTests.convention(false)
    trace.convention(false)
    checks.convention(emptyList())
  }

  /** Settings of the preview daemon JVM. */
  abstract class Daemon {
    abstract val enabled: Property<Boolean>
    abstract val maxHeapMb: Property<Int>
    abstract val maxRendersPerSandbox: Property<Int>
    abstract val warmSpare: Property<Boolean>
    abstract val backgroundSandboxBoot: Property<Boolean>

    init {
      enabled.convention(true)
      maxHeapMb.convention(1024)
      maxRendersPerSandbox.convention(1000)
      warmSpare.convention(true)
      backgroundSandboxBoot.convention(true)
    }
  }

  /** Which variants of each Android drawable / mipmap resource are rendered. */
  abstract class ResourcePreviews {
    abstract val densities: ListProperty<String>
    abstract val shapes: ListProperty<String>
    abstract val styles: ListProperty<String>
    abstract val stretches: ListProperty<String>
    abstract val filmstrip: Property<Boolean>
    abstract val filmstripFractions: ListProperty<Float>

    init {
      densities.convention(listOf("xhdpi"))
      shapes.convention(emptyList())
      styles.convention(emptyList())
      stretches.convention(emptyList())
      filmstrip.convention(false)
      filmstripFractions.convention(DEFAULT_RESOURCE_FILMSTRIP_FRACTIONS)
    }
  }
}
