/*
 * Requests a render daemon accepts: either a render job or a shutdown signal.
 */
package ee.alnera.composeai.daemon

sealed interface RenderRequest {
    /**
     * Each Render built without an explicit id takes a new one from RenderHost.nextRequestId().
     */
    data class Render(
        val id: Long = RenderHost.nextRequestId(),
        val payload: String = "",
    ) : RenderRequest

    data object Shutdown : RenderRequest
}
