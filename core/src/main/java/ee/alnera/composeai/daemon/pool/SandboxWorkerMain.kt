/*
 * Runs one pooled Robolectric sandbox worker. main reads its port and slot, connects back to the
 * parent over loopback, boots a single-sandbox RobolectricHost, then hands the socket's reader and
 * writer to serve. serve decodes one JSON line per request and answers each handled request with
 * one line through writeResponse, which flushes every frame. The parent sees either BootFailed or
 * Ready first, then responses in request order. The loop ends on Shutdown or EOF, after which the
 * host is shut down and the JVM halts, while a separate parent-exit watcher can halt the process
 * at any point.
 */
package ee.alnera.composeai.daemon.pool

import ee.alnera.composeai.daemon.RenderRequest
import ee.alnera.composeai.daemon.RobolectricHost
import ee.alnera.composeai.daemon.UserClassLoaderHolder
import java.io.BufferedReader
import java.io.BufferedWriter
import java.net.InetAddress
import java.net.Socket
import kotlin.text.Charsets

/**
 * Entry point for a pooled Robolectric sandbox-worker JVM.
 *
 * The parent [SandboxProcessPool] passes config as system properties:
 *
 * - `composeai.daemon.sandboxWorker.port` — loopback TCP port the parent is listening on.
 * - `composeai.daemon.sandboxWorker.slot` — this worker's pool slot index. Falls back to 0 on
 *   absence or when it isn't a number.
 *
 * User classpath URLs are read via [UserClassLoaderHolder.urlsFromSysprop]. May be empty.
 *
 * Protocol on the wire: newline-delimited JSON via [WorkerRequest] / [WorkerResponse]. Each
 * [WorkerRequest.Render] gets exactly one [WorkerResponse] back. On [WorkerRequest.Shutdown]
 * the worker exits the serve loop. On EOF (socket closed from parent) the worker exits the
 * serve loop and tears down the host as well.
 */
public object SandboxWorkerMain {

    @JvmStatic
    public fun main(args: Array<String>) {
        // A missing or non-numeric port throws here, before any socket is opened, so the worker
        // ends without ever contacting the parent.
        val port = System.getProperty("composeai.daemon.sandboxWorker.port")?.toIntOrNull()
            ?: error("composeai.daemon.sandboxWorker.port is unset — SandboxWorkerMain is " +
                "spawned by SandboxProcessPool, not run directly")
        // The slot only labels the thread and the BootFailed and Ready frames, so falling back to
        // 0 still lets the worker run.
        val slot = System.getProperty("composeai.daemon.sandboxWorker.slot")?.toIntOrNull() ?: 0

        Thread.currentThread().name = "compose-ai-sandbox-worker-$slot"

        // Installed before connecting, so an orphaned worker still halts even if the connect or
        // the Robolectric boot hangs.
        installParentDeathHook()

        Socket(InetAddress.getLoopbackAddress(), port).use { sock ->
            sock.tcpNoDelay = true
            val reader = sock.getInputStream().bufferedReader(Charsets.UTF_8)
            val writer = sock.getOutputStream().bufferedWriter(Charsets.UTF_8)

            // When user URLs are present, each sandbox builds its user classloader chain on top
            // of its own sandbox classloader.
            val userUrls = UserClassLoaderHolder.urlsFromSysprop()
            // sandboxCount is fixed at 1, so this worker process holds a single Robolectric
            // sandbox that serves every request in turn.
            val host = RobolectricHost(
                sandboxCount = 1,
                userClassloaderHolderFactory = if (userUrls.isNotEmpty()) {
                    { sandboxClassLoader: ClassLoader ->
                        UserClassLoaderHolder(userUrls, { sandboxClassLoader })
                    }
                } else {
                    // With no user URLs the factory is null, so no user classloader chain is built
                    // on the sandbox classloader.
                    null
                },
            )

            // Eager boot so the Robolectric cost is paid upfront and never mid-render. On
            // failure, we report BootFailed and exit.
            try {
                host.start()
            } catch (t: Throwable) {
                // The whole cause chain is flattened into the frame, because the parent only sees
                // what crosses the socket.
                writeResponse(
                    writer,
                    WorkerResponse.BootFailed(slot = slot, message = flattenDiagnostic(t)),
                )
                // Returning leaves the use block, which closes the socket, and falls through to
                // the halt below.
                return@use
            }

            // Announce readiness before the serve loop starts.
            writeResponse(
                writer,
                WorkerResponse.Ready(slot = slot, pid = ProcessHandle.current().pid()),
            )

            // Blocks until Shutdown or EOF; the same booted host stays live across every request
            // in between.
            serve(host, reader, writer)

            try {
                host.shutdown()
            } catch (t: Throwable) {
                // Best-effort — the worker is exiting either way.
            }
        }
        // Explicit halt so lingering threads can't keep the worker JVM alive; this also
        // bypasses shutdown hooks.
        Runtime.getRuntime().halt(0)
    }

    @Suppress("TooGenericExceptionCaught")
    private fun serve(
        host: RobolectricHost,
        reader: BufferedReader,
        writer: BufferedWriter,
    ) {
        while (true) {
            // readLine returns null only when the parent closes its side, which ends the loop like
            // Shutdown but with no Ok frame written.
            val line = reader.readLine() ?: return // EOF — other side closed
            val request = try {
                workerJson.decodeFromString(WorkerRequest.serializer(), line)
            } catch (t: Throwable) {
                // Malformed frame — best-effort: emit a stderr note and continue reading.
                System.err.println("sandbox worker: undecodable request '$line': $t")
                // No response is written for an undecodable line, so the parent receives nothing
                // for that frame.
                continue
            }
            when (request) {
                is WorkerRequest.Render -> {
                    val response = try {
                        // The request's timeoutMs is passed through unchanged to the host.
                        val result = host.submit(
                            request = RenderRequest.Render(id = request.id, payload = request.payload),
                            timeoutMs = request.timeoutMs,
                        )
                        WorkerResponse.Result(dto = RenderResultDto.of(result))
                    } catch (t: Throwable) {
                        // Any throwable from submit becomes a Failed frame tagged with the request
                        // id, so the loop keeps serving later requests.
                        WorkerResponse.Failed(
                            id = request.id,
                            message = flattenDiagnostic(t),
                        )
                    }
                    writeResponse(writer, response)
                }
                WorkerRequest.Swap -> {
                    // Swap the in-JVM user classloader chain. Failures here are non-fatal —
                    // we report Ok regardless and log.
                    runCatching { host.swapUserClassLoaders() }
                        .onFailure { t ->
                            System.err.println("sandbox worker: classloader swap failed: $t")
                        }
                    // Ok is sent whether or not the swap succeeded; a failure shows only on
                    // stderr.
                    writeResponse(writer, WorkerResponse.Ok)
                }
                WorkerRequest.Shutdown -> {
                    // Ok is written and flushed before returning, so the parent gets its
                    // acknowledgement before the host shuts down and the JVM halts.
                    writeResponse(writer, WorkerResponse.Ok)
                    return
                }
            }
        }
    }

    /**
     * Each response is one JSON object on one line, and flushing per frame lets the parent read it
     * at once instead of waiting for the buffer to fill.
     */
    private fun writeResponse(writer: BufferedWriter, response: WorkerResponse) {
        writer.write(workerJson.encodeToString(WorkerResponse.serializer(), response))
        writer.write("\n")
        writer.flush()
    }

    /**
     * Watches the parent process — when the parent exits, the worker halts immediately.
     */
    private fun installParentDeathHook() {
        // If the parent handle is unavailable, no watcher is installed, and only EOF or Shutdown
        // end the worker.
        ProcessHandle.current().parent().ifPresent { parent ->
            parent.onExit().thenRun {
                System.err.println("sandbox worker: parent process ${parent.pid()} exited; halting")
                // halt skips shutdown hooks and host.shutdown, so the worker dies even while a
                // render is still running.
                Runtime.getRuntime().halt(0)
            }
        }
    }
}
