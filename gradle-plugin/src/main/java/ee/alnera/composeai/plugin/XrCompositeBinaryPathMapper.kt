package ee.alnera.composeai.plugin

import java.io.File
import java.util.function.BiFunction

/**
 * Binds the XR composite version so the XR-binary provider can build the cached binary path from a
 * cache root and a platform token. Returns null when either is blank.
 */
internal class XrCompositeBinaryPathMapper(
  private val version: String,
) : BiFunction<String, String, String?> {
  override fun apply(root: String, plat: String): String? {
    // Blank inputs give null, so no path under the working directory or a bare platform folder is
    // produced.
    if (root.isBlank() || plat.isBlank()) return null
    // Only platform tokens starting with "windows" get the ".exe" suffix.
    val binName = if (plat.startsWith("windows")) "xr-composite.exe" else "xr-composite"
    // For root "/home/u/.cache", version "1.2", plat "linux-x64":
    // "/home/u/.cache/composeai/xr-composite/1.2/linux-x64/xr-composite".
    return File(root)
      .resolve("composeai/xr-composite")
      .resolve(version)
      .resolve(plat)
      .resolve(binName)
      .path
  }
}
