/*
 * Defines the JSON settings shared by both ends of the worker socket, and turns throwables into
 * one wire-ready string for BootFailed and Failed frames.
 */
package ee.alnera.composeai.daemon.pool

import kotlinx.serialization.json.Json

/**
 * Shared protocol helpers for the pooled sandbox worker path: the [workerJson] instance used
 * for the NDJSON framing and [flattenDiagnostic].
 *
 * Polymorphic types are tagged with a `"type"` discriminator; unknown keys are ignored and
 * default values are not encoded.
 */
public val workerJson: Json = Json {
    classDiscriminator = "type"
    ignoreUnknownKeys = true
    encodeDefaults = false
}

/**
 * Flatten a throwable into a single `String` suitable for the wire. We walk the cause chain
 * (up to [maxDepth] levels), inline each throwable's class + message, and append the first
 * 40 lines of the original throwable's stack trace.
 */
internal fun flattenDiagnostic(t: Throwable, maxDepth: Int = 10): String {
    val sb = StringBuilder()
    var cur: Throwable? = t
    var depth = 0
    // Example: an exception wrapping one cause yields two header lines, outer first, each as
    // class, colon, message; maxDepth caps long chains at ten lines.
    while (cur != null && depth < maxDepth) {
        sb.append(cur.javaClass.name).append(": ").append(cur.message ?: "").append('\n')
        cur = cur.cause
        depth += 1
    }
    // The trace comes from the outermost throwable and is cut to 40 lines, which can drop its
    // nested Caused-by sections.
    sb.append(t.stackTraceToString().lineSequence().take(40).joinToString("\n"))
    return sb.toString()
}
