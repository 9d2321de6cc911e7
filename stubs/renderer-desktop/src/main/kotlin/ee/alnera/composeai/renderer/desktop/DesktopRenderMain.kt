// Stand-in for the desktop SVG / Lottie renderer (renderer-desktop, not in this repository). It
// reads the render manifest that the plugin's RenderPreviewsTask writes and, for each preview,
// writes a plain white PNG of the preview's size (1 px per dp, 100 when unset) where the renderer
// would write its render; it draws nothing of the preview.
@file:JvmName("DesktopRenderMain")

package ee.alnera.composeai.renderer.desktop

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun main() {
  val manifest = Json.parseToJsonElement(File(System.getProperty("composeai.render.manifest")).readText()).jsonObject
  val outputDir = File(System.getProperty("composeai.render.outputDir")).apply { mkdirs() }
  for (preview in manifest.getValue("previews").jsonArray.map { it.jsonObject }) {
    val id = preview.getValue("id").jsonPrimitive.content
    val params = preview["params"]?.jsonObject
    fun size(key: String) = params?.get(key)?.jsonPrimitive?.intOrNull?.takeIf { it > 0 } ?: 100
    val name = preview["captures"]?.jsonArray?.firstOrNull()?.jsonObject?.get("renderOutput")
      ?.jsonPrimitive?.content?.substringAfterLast('/')?.ifEmpty { null } ?: "$id.png"
    val image = BufferedImage(size("widthDp"), size("heightDp"), BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { color = Color.WHITE; fillRect(0, 0, image.width, image.height); dispose() }
    ImageIO.write(image, "png", File(outputDir, name))
  }
}
