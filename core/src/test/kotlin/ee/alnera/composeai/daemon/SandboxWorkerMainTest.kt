/*
 * Runs the sandbox worker in a separate JVM and drives it over a loopback socket with one JSON
 * object per line. Worker opens a one-shot server socket, launches the child with its port and the
 * test class directory as properties, accepts the connection and reads the first line the child
 * sends. A class-wide worker serves the main test, which ends it with shutdown. The other tests
 * start their own workers to check that the worker exits when the socket closes and that it
 * reports a failed boot.
 */
package ee.alnera.composeai.daemon

import java.io.BufferedReader
import java.io.File
import java.io.Writer
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/**
 * Starts SandboxWorkerMain in a child JVM as its parent does (loopback port property, the test
 * classes as user class dirs and, as README starts it, nothing from src/test on the class path)
 * and talks JSON lines with it.
 */
class SandboxWorkerMainTest {
  /** A worker child JVM, connected; [first] is its first line. */
  class Worker(outputDir: File, vararg properties: String) {
    val process: Process
    val reader: BufferedReader
    val writer: Writer
    val first: String

    init {
      // Port 0 picks a free port, and a backlog of 1 suffices for the single child that connects
      // back.
      val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
      // The directory or jar this test class was loaded from.
      val userClasses = File(SandboxWorkerMainTest::class.java.protectionDomain.codeSource.location.toURI())
      // The class path is the parent's, preferring surefire's test class path when set, minus
      // userClasses; the worker learns of that directory through composeai.daemon.userClassDirs
      // instead. Extra properties go before the main class so the JVM reads them as options.
      process = ProcessBuilder(
        File(System.getProperty("java.home"), "bin/java").path,
        "-cp", (System.getProperty("surefire.test.class.path") ?: System.getProperty("java.class.path"))
          .split(File.pathSeparator).filter { File(it) != userClasses }.joinToString(File.pathSeparator),
        "-Drobolectric.usePreinstrumentedJars=false",
        "-Dcomposeai.daemon.sandboxWorker.port=${server.localPort}",
        "-Dcomposeai.daemon.userClassDirs=$userClasses",
        "-Dcomposeai.render.outputDir=$outputDir",
        *properties,
        "ee.alnera.composeai.daemon.pool.SandboxWorkerMain",
      ).redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start()
      // Both timeouts turn a worker that never connects or never answers into an exception after
      // 120 seconds instead of a hung build.
      server.soTimeout = 120_000
      val socket = server.accept()
      // Only one connection is expected, so the listening socket is closed right after it.
      server.close()
      socket.soTimeout = 120_000
      reader = socket.getInputStream().bufferedReader()
      writer = socket.getOutputStream().bufferedWriter()
      // Read in the constructor so each test can inspect the ready or bootFailed line.
      first = reader.readLine()
    }
  }

  companion object {
    private const val PREVIEWS = "ee.alnera.composeai.renderer.example.SamplePreviewsKt"
    private val outputDir: File = Files.createTempDirectory("sandbox-worker").toFile()
    /**
     * Set in startWorker; the getters below throw if they are read before that.
     */
    private lateinit var worker: Worker
    private val process get() = worker.process
    private val reader get() = worker.reader
    private val writer get() = worker.writer

    @BeforeClass
    @JvmStatic
    fun startWorker() {
      worker = Worker(outputDir)
    }

    @AfterClass
    @JvmStatic
    fun stopWorker() {
      // The forcible stop covers the case where the shutdown test did not run or failed before the
      // child exited.
      process.destroyForcibly()
    }

    /**
     * One request, one reply: the flush pushes the line out, and the call blocks until the next
     * reply line, or returns null if the worker closed the stream.
     */
    fun send(line: String): String? {
      writer.write(line + "\n")
      writer.flush()
      return reader.readLine()
    }

    /**
     * The payload is a semicolon-separated key=value list. size is spliced in as-is, so callers
     * pass widthPx and heightPx and may add keys such as localeTag.
     */
    fun render(id: Long, functionName: String, size: String, className: String = PREVIEWS): String? =
      send("""{"type":"render","id":$id,"timeoutMs":60000,"payload":"className=$className;functionName=$functionName;$size;density=2.0;outputBaseName=$functionName"}""")

    /**
     * Reads the PNG named by outputBaseName, which render sets to the function name, so a later
     * render of the same function overwrites the file.
     */
    fun pixel(name: String, x: Int, y: Int): Int = ImageIO.read(File(outputDir, "$name.png")).getRGB(x, y)
  }

  @Test
  fun servesRendersFailuresAndShutdown() {
    val ready = worker.first
    // The first line announces slot 0 and the worker's pid.
    assertTrue(ready, ready.startsWith("""{"type":"ready","slot":0,"pid":"""))

    val red = render(1, "RedSquare", "widthPx=80;heightPx=80")!!
    assertTrue(red, red.startsWith("""{"type":"result","dto":{"id":1,""") && red.contains("RedSquare.png"))
    // 0xFFFF0000 is opaque red in getRGB's ARGB packing, and (40, 40) is the centre of the 80 px
    // image.
    assertEquals(0xFFFF0000.toInt(), pixel("RedSquare", 40, 40))
    val blue = render(2, "BlueFill", "widthPx=200;heightPx=100")!!
    assertTrue(blue, blue.contains(""""id":2,""") && blue.contains("BlueFill.png"))
    // (199, 99) is the bottom-right pixel of the 200 by 100 image, so the fill must reach the
    // edges.
    assertEquals(0xFF0000FF.toInt(), pixel("BlueFill", 199, 99))

    val missing = render(3, "Nothing", "widthPx=10;heightPx=10", className = "com.example.Missing")!!
    // A missing class yields a failed reply carrying the request id and the exception text, and
    // the worker keeps serving.
    assertTrue(missing, missing.startsWith("""{"type":"failed","id":3,"message":"java.lang.ClassNotFoundException: com.example.Missing"""))

    // An undecodable line gets no answer: the next reply is the next request's.
    writer.write("not json\n")
    // The bad line is not flushed on its own; render's flush sends it together with request 4. The
    // first reply read must then belong to id 4.
    assertTrue(render(4, "RedSquare", "widthPx=80;heightPx=80")!!.contains(""""id":4,"""))

    // A right-to-left render leaves the next render, which has no locale, left-to-right.
    render(5, "StartEnd", "widthPx=40;heightPx=20;localeTag=ar")
    assertEquals(0xFF0000FF.toInt(), pixel("StartEnd", 5, 5))
    render(6, "StartEnd", "widthPx=40;heightPx=20")
    // With localeTag=ar the pixel at (5, 5) was blue; the same render without a locale must show
    // red there, so the right-to-left setting did not carry over.
    assertEquals(0xFFFF0000.toInt(), pixel("StartEnd", 5, 5))

    // Swap and shutdown each answer with a bare ok line. After shutdown the child must exit on its
    // own within 60 seconds.
    assertEquals("""{"type":"ok"}""", send("""{"type":"swap"}"""))
    assertEquals("""{"type":"ok"}""", send("""{"type":"shutdown"}"""))
    assertTrue(process.waitFor(60, TimeUnit.SECONDS))
  }

  @Test
  fun closingTheSocketEndsTheWorker() {
    val orphan = Worker(outputDir)
    try {
      assertTrue(orphan.first, orphan.first.startsWith("""{"type":"ready"""))
      // Closing the writer closes the socket, and the child is expected to exit without any
      // shutdown message.
      orphan.writer.close()
      assertTrue(orphan.process.waitFor(60, TimeUnit.SECONDS))
    } finally {
      // Runs even when the process already exited, where it has no effect.
      orphan.process.destroyForcibly()
    }
  }

  @Test
  fun hostThatCannotBootAnswersBootFailedWithTheCauseChain() {
    // Offline, with no android-all jar where Robolectric looks, the sandbox cannot start.
    val failed = Worker(outputDir, "-Drobolectric.offline=true", "-Drobolectric.dependency.dir=$outputDir")
    // The first line is bootFailed instead of ready, and its message lists the exception and then
    // its cause, one per line. The child then exits.
    assertTrue(failed.first, failed.first.startsWith("""{"type":"bootFailed","slot":0,"message":"java.lang.IllegalStateException: sandbox 0 did not boot\njava.lang.IllegalArgumentException: Path is not a file"""))
    assertTrue(failed.process.waitFor(60, TimeUnit.SECONDS))
  }
}
