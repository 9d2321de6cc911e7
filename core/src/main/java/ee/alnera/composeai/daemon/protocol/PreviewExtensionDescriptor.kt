package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** A registry-declared preview-kind extension and the preview kinds it renders. */
@Serializable
data class PreviewExtensionDescriptor(
  val id: String,
  val previewKinds: List<String> = emptyList(),
)
