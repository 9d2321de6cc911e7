package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Capability descriptor returned by the daemon. Cards inspect these
 * flags to decide which buttons/panels to render.
 *
 * Every field after [leakDetection] is optional with a default, so a
 * payload that omits it still decodes.
 *
 * @property incrementalDiscovery whether incremental discovery is supported.
 * @property sandboxRecycle whether sandbox recycling is supported.
 * @property leakDetection leak-detection modes the daemon knows about.
 * @property dataProducts data products the daemon advertises to cards.
 *   Empty by default.
 * @property dataExtensions registry-declared data-producer extensions.
 *   Empty by default.
 * @property previewExtensions registry-declared preview-kind extensions.
 *   Empty by default.
 * @property interactive whether interactive previews are available.
 * @property recording whether preview recording is available.
 * @property recordingFormats recording formats the daemon can produce.
 * @property xr whether the XR composition path is available.
 * @property knownDevices built-in devices the daemon ships so cards can
 *   populate a device chooser.
 * @property supportedOverrides override kinds the daemon can apply.
 * @property backend which renderer backend is in use, or `null` when
 *   unknown.
 * @property androidSdk the Android SDK level rendered against, or `null`
 *   when the backend doesn't report it.
 * @property interactiveControlKinds names of the interactive-control
 *   kinds the daemon understands. Empty by default.
 */
@Serializable
data class ServerCapabilities(
  val incrementalDiscovery: Boolean,
  val sandboxRecycle: Boolean,
  val leakDetection: List<LeakDetectionMode>,
  val dataProducts: List<DataProductCapability> = emptyList(),
  val dataExtensions: List<DataExtensionDescriptor> = emptyList(),
  val previewExtensions: List<PreviewExtensionDescriptor> = emptyList(),
  val interactive: Boolean = false,
  val recording: Boolean = false,
  val xr: Boolean = false,
  val recordingFormats: List<String> = emptyList(),
  val knownDevices: List<KnownDevice> = emptyList(),
  val supportedOverrides: List<String> = emptyList(),
  val backend: BackendKind? = null,
  val androidSdk: Int? = null,
  val interactiveControlKinds: List<String> = emptyList(),
)
