package ee.alnera.composeai.plugin

import java.io.File
import java.io.IOException
import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.file.Directory
import org.gradle.api.provider.Provider

/**
 * `composePreviewCompositeXr` body: iterates every `<id>/scene.json` under the XR renders dir and
 * shells out to the `xr-composite` binary to bake a `composite.png` next to it. Best-effort — if
 * the binary is missing, or neither `DISPLAY` nor `xvfb-run` is available, it logs and skips
 * without failing the build.
 */
internal class XrCompositeBaker(
  private val binaryProvider: Provider<String?>,
  private val rendersDirProvider: Provider<Directory>,
  private val materialsProvider: Provider<String?>,
) : Action<Task> {
  /**
   * A missing binary, renders dir, display or scene makes this log and return, so the build never
   * fails here.
   */
  override fun execute(task: Task) {
    val binaryPath = binaryProvider.orNull
    val rendersRoot = rendersDirProvider.get().asFile
    if (binaryPath.isNullOrBlank()) {
      task.logger.lifecycle("xr-composite binary not found; skipping XR composite stills")
      return
    }
    val binary = File(binaryPath)
    if (!binary.isFile) {
      task.logger.lifecycle(
        "xr-composite binary not found at $binaryPath; skipping XR composite stills"
      )
      return
    }
    if (!rendersRoot.isDirectory) {
      task.logger.lifecycle(
        "no XR renders dir at $rendersRoot; skipping XR composite stills"
      )
      return
    }
    // A blank DISPLAY counts as unset.
    val hasDisplay = !System.getenv("DISPLAY").isNullOrBlank()
    val xvfbRun =
      if (!hasDisplay) {
        listOf("/usr/bin/xvfb-run", "/usr/local/bin/xvfb-run")
          .map { File(it) }
          .firstOrNull { it.isFile }
          ?.path
          ?: run {
            // The PATH lookup runs only when neither fixed xvfb-run location exists; a non-zero
            // exit, or no `which` to run, means there is none.
            val which =
              try { ProcessBuilder("which", "xvfb-run").redirectErrorStream(true).start() } catch (e: IOException) { null }
            if (which?.waitFor() == 0) "xvfb-run" else null
          }
      } else {
        null
      }
    if (!hasDisplay && xvfbRun == null) {
      task.logger.lifecycle(
        "DISPLAY unset and xvfb-run not available; skipping XR composite stills"
      )
      return
    }
    val materialsDir = materialsProvider.orNull
    // Only scene.json files one level down, in each per-preview subdirectory, are picked up; an
    // unreadable dir gives an empty list.
    val scenes =
      rendersRoot
        .listFiles()
        ?.filter { it.isDirectory }
        ?.map { File(it, "scene.json") }
        ?.filter { it.isFile }
        ?: emptyList()
    if (scenes.isEmpty()) {
      task.logger.lifecycle("no XR scene.json files under $rendersRoot; nothing to composite")
      return
    }
    var baked = 0
    for (scene in scenes) {
      val outFile = File(scene.parentFile, "composite.png")
      val cmd = mutableListOf<String>()
      if (xvfbRun != null) {
        cmd.add(xvfbRun)
        // The -a flag lets xvfb-run choose a free display number, so concurrent runs don't
        // collide.
        cmd.add("-a")
      }
      cmd += binary.absolutePath
      cmd += listOf("--scene", scene.absolutePath, "--out", outFile.absolutePath)
      if (!materialsDir.isNullOrBlank()) {
        cmd += listOf("--materials", materialsDir)
      }
      // Fixed 1280×800 composite size.
      cmd += listOf("--width", "1280", "--height", "800")
      val process =
        try {
          ProcessBuilder(cmd).redirectErrorStream(true).start()
        } catch (e: IOException) {
          task.logger.lifecycle("xr-composite could not start for ${scene.parentFile.name} ($e); skipping")
          continue
        }
      // Output is read fully before waitFor, so a chatty process cannot block on a full pipe.
      val output = process.inputStream.bufferedReader().readText()
      val exit = process.waitFor()
      // A zero exit with no composite.png written still counts as a failure.
      if (exit == 0 && outFile.isFile) {
        baked++
      } else {
        task.logger.lifecycle(
          "xr-composite failed for ${scene.parentFile.name} (exit $exit); skipping. Output:\n$output"
        )
      }
    }
    task.logger.lifecycle(
      "xr-composite baked $baked of ${scenes.size} XR composite still(s)"
    )
  }
}
