package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * The constructor is internal and ConsistentCopyVisibility makes copy internal too, so outside
 * this module results come from Builder or deserialization; a field missing from the payload
 * decodes as an empty list.
 */
@Serializable
@ConsistentCopyVisibility
data class ExtensionsEnableResult internal constructor(
    val newlyEnabled: List<String> = emptyList(),
    val pulledIn: List<String> = emptyList(),
    val alreadyEnabled: List<String> = emptyList(),
    val unknown: List<String> = emptyList(),
    val dataProducts: List<DataProductCapability> = emptyList(),
    val dataExtensions: List<DataExtensionDescriptor> = emptyList(),
    val previewExtensions: List<PreviewExtensionDescriptor> = emptyList(),
) {
  /**
   * Seeds a fresh Builder with this result's lists, so a caller can change some fields and build a
   * new result while this one stays unchanged.
   */
  fun newBuilder(): Builder =
    Builder().also { builder ->
      builder.newlyEnabled = newlyEnabled
      builder.pulledIn = pulledIn
      builder.alreadyEnabled = alreadyEnabled
      builder.unknown = unknown
      builder.dataProducts = dataProducts
      builder.dataExtensions = dataExtensions
      builder.previewExtensions = previewExtensions
    }

  /**
   * Each property starts empty, matching the constructor defaults, so any field left unset builds
   * as an empty list.
   */
  class Builder {
    var newlyEnabled: List<String> = emptyList()
    var pulledIn: List<String> = emptyList()
    var alreadyEnabled: List<String> = emptyList()
    var unknown: List<String> = emptyList()
    var dataProducts: List<DataProductCapability> = emptyList()
    var dataExtensions: List<DataExtensionDescriptor> = emptyList()
    var previewExtensions: List<PreviewExtensionDescriptor> = emptyList()

    /**
     * Arguments are positional, so their order must follow the constructor's; the four
     * List<String> fields share a type, and swapping them would still compile.
     */
    fun build(): ExtensionsEnableResult =
      ExtensionsEnableResult(
        newlyEnabled,
        pulledIn,
        alreadyEnabled,
        unknown,
        dataProducts,
        dataExtensions,
        previewExtensions,
      )
  }
}
