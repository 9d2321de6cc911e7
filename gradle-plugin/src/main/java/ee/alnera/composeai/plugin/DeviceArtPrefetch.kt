package ee.alnera.composeai.plugin

import java.io.File
import java.net.URI
import org.gradle.api.logging.Logger

/**
 * Downloads device-frame art (`<id>.png`) into a cache folder ahead of the render, from the
 * server named by the `composeai.deviceArt.baseUrl` system property; without one it does nothing.
 */
internal object DeviceArtPrefetch {
  fun defaultCacheDir(): File = File(System.getProperty("user.home"), ".cache/composeai/device-art")

  /** A selection is one device id or a comma list of them. */
  fun artIdsFor(selection: String): List<String> = selection.split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()

  fun prefetchInto(cacheDir: File, ids: List<String>, logger: Logger) {
    val baseUrl = System.getProperty("composeai.deviceArt.baseUrl")?.trimEnd('/') ?: return
    cacheDir.mkdirs()
    for (id in ids) {
      val target = File(cacheDir, "$id.png")
      if (target.isFile) continue
      runCatching { URI("$baseUrl/$id.png").toURL().openStream().use { s -> target.outputStream().use { s.copyTo(it) } } }
        .onFailure { target.delete(); logger.warn("device art '$id' could not be fetched: ${it.message}") }
    }
  }
}
