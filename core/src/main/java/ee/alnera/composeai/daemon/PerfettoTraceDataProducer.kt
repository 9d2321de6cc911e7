/*
 * Timed sections of a render, written as a trace in the Chrome JSON trace format that Perfetto
 * opens: one complete ("X") event per section.
 */
package ee.alnera.composeai.daemon

import java.io.File

object PerfettoTraceDataProducer {
  /** A recorder for the render [outputBaseName]; [track] names the thread row of its events. */
  fun recorder(outputBaseName: String, track: String): Recorder = Recorder(outputBaseName, track)

  class Recorder internal constructor(private val outputBaseName: String, private val track: String) {
    private val events = mutableListOf<String>()

    /** Runs [block] and records its start and duration under [name]. */
    fun <T> section(name: String, block: () -> T): T {
      val startNs = System.nanoTime()
      try {
        return block()
      } finally {
        val durUs = (System.nanoTime() - startNs) / 1000
        events += """{"name":"${name.replace("\"", "'")}","ph":"X","ts":${startNs / 1000},"dur":$durUs,"pid":1,"tid":"${track.replace("\"", "'")}"}"""
      }
    }

    /** Writes `<outputBaseName>.trace.json` under [dataDir]/perfetto, appending to earlier events of the render. */
    fun write(dataDir: File) {
      val file = File(dataDir, "perfetto/$outputBaseName.trace.json")
      file.parentFile.mkdirs()
      val earlier = if (file.exists()) file.readText().substringAfter("[").substringBeforeLast("]").trim() else ""
      val all = (listOf(earlier).filter { it.isNotEmpty() } + events).joinToString(",")
      file.writeText("""{"traceEvents":[$all]}""")
    }
  }
}
