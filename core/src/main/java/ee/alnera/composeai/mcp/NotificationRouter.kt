package ee.alnera.composeai.mcp

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Typed notification dispatcher. Handlers are registered per notification method and
 * invoked by [dispatch] with the emitting [SupervisedDaemon] and the notification params.
 * Close handlers are invoked by [dispatchClose].
 */
class NotificationRouter {

    private val handlers: ConcurrentHashMap<String, MutableList<(SupervisedDaemon, JsonObject?) -> Unit>> =
        ConcurrentHashMap()

    /**
     * A plain list guarded by locking on itself; every access goes through synchronized.
     */
    private val closeHandlers: MutableList<(SupervisedDaemon) -> Unit> = mutableListOf()

    /**
     * Register [handler] for daemon-emitted notifications of [method]. Multiple handlers
     * are supported (they fan out in insertion order); exceptions in one handler don't
     * stop the rest.
     */
    fun on(method: String, handler: (SupervisedDaemon, JsonObject?) -> Unit) {
        // computeIfAbsent makes two first registrations for the same method share one list; the
        // list itself is not thread-safe, so every add and read locks on it.
        handlers.computeIfAbsent(method) { mutableListOf() }.apply {
            synchronized(this) { add(handler) }
        }
    }

    /**
     * Register [handler] to be invoked when a daemon closes. Exceptions in one handler
     * don't stop the rest.
     */
    fun onClose(handler: (SupervisedDaemon) -> Unit) {
        synchronized(closeHandlers) { closeHandlers.add(handler) }
    }

    internal fun dispatch(daemon: SupervisedDaemon, method: String, params: JsonObject?) {
        // Methods with no registered handler are silently dropped.
        val list = handlers[method] ?: return
        // Copying under the lock lets handlers run unlocked, so a handler that registers another
        // handler cannot deadlock or trigger a concurrent-modification error; new handlers apply
        // from the next dispatch.
        val snapshot = synchronized(list) { list.toList() }
        for (handler in snapshot) {
            // One broken handler shouldn't stop the remaining ones.
            runCatching { handler(daemon, params) }
        }
    }

    internal fun dispatchClose(daemon: SupervisedDaemon) {
        val snapshot = synchronized(closeHandlers) { closeHandlers.toList() }
        for (handler in snapshot) {
            runCatching { handler(daemon) }
        }
    }

    /** Extract the `id` field from a notification payload `{"id": "..."}`. */
    fun previewIdOf(params: JsonObject?): String? =
        params?.get("id")?.jsonPrimitive?.contentOrNull

    /** Extract `pngPath` from a notification payload. */
    fun pngPathOf(params: JsonObject?): String? =
        params?.get("pngPath")?.jsonPrimitive?.contentOrNull

    /** Extract a string field off a notification payload. */
    fun stringField(params: JsonObject?, name: String): String? =
        params?.get(name)?.jsonPrimitive?.contentOrNull

    /**
     * Extract a JSON array field; returns each entry as a [JsonObject] (skipping malformed
     * entries).
     */
    fun previewsArray(params: JsonObject?, key: String): List<JsonObject> {
        // A missing key or a non-array value both yield an empty list.
        val array = params?.get(key) as? JsonArray ?: return emptyList()
        // Non-object entries throw on jsonObject and are skipped rather than failing the whole
        // array.
        return array.mapNotNull { runCatching { it.jsonObject }.getOrNull() }
    }
}
