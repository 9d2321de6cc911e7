package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/** One entry of `resources/read`: text, or binary data as a base64 [Blob.blob]. */
sealed interface ResourceContents {
  val uri: String
  val mimeType: String?

  @Serializable
  data class Text(override val uri: String, override val mimeType: String? = null, val text: String) :
    ResourceContents

  @Serializable
  data class Blob(override val uri: String, override val mimeType: String? = null, val blob: String) :
    ResourceContents
}

/** Writes either form as a plain object; reads an object with `text` as [ResourceContents.Text], else a blob. */
object ResourceContentsSerializer :
  JsonContentPolymorphicSerializer<ResourceContents>(ResourceContents::class) {
  override fun selectDeserializer(element: JsonElement) =
    if ("text" in element.jsonObject) ResourceContents.Text.serializer() else ResourceContents.Blob.serializer()
}
