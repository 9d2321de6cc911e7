package ee.alnera.composeai.mcp

import kotlinx.serialization.json.JsonElement

/**
 * Outbound MCP connection scoped to one session. Notification helpers live here so they are
 * tied to the session they are sent on. [Session] is an interface so implementations can be
 * swapped, e.g. an in-memory recorder in tests.
 */
internal interface Session {
    /** Emit `notifications/resources/updated` for [uri]. */
    fun notifyResourceUpdated(uri: String)

    /** Emit `notifications/resources/list_changed`. */
    fun notifyResourceListChanged()

    /** Emit `notifications/tools/list_changed`. */
    fun notifyToolListChanged()

    /**
     * Emit `notifications/progress` for [token]. [total] and [message] are optional.
     */
    fun notifyProgress(
        token: JsonElement,
        progress: Double,
        total: Double? = null,
        message: String? = null,
    )
}
