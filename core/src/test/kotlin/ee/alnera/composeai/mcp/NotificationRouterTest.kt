/*
 * Checks that the notification router passes one method's payload to each handler registered for
 * that method, in registration order, with one handler's failure not stopping the rest. Close
 * handlers behave the same way. The router also reads preview ids, PNG paths and preview arrays
 * out of JSON payloads.
 */
package ee.alnera.composeai.mcp

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NotificationRouterTest {
  /**
   * Handlers receive this daemon, and its second argument is what the first handler reads back as
   * variant.
   */
  private val daemon = SupervisedDaemon(WorkspaceId("ws"), "desktop")
  private fun obj(text: String): JsonObject = Json.parseToJsonElement(text).jsonObject

  @Test
  fun handlersFanOutInOrderAndOneFailureStopsNoOther() {
    val router = NotificationRouter()
    val seen = mutableListOf<String>()
    router.on("renderFinished") { d, p -> seen += "first:${router.previewIdOf(p)}:${d.variant}" }
    // The throwing handler sits between two others. The third must still run, and the renderFailed
    // handler must not run for a renderFinished dispatch.
    router.on("renderFinished") { _, _ -> error("broken handler") }
    router.on("renderFinished") { _, p -> seen += "third:${router.pngPathOf(p)}" }
    router.on("renderFailed") { _, _ -> seen += "other method" }

    router.dispatch(daemon, "renderFinished", obj("""{"id":"p1","pngPath":"/r/p1.png"}"""))
    // A method with no handlers and null params is a no-op.
    router.dispatch(daemon, "unknown", null)
    assertEquals(listOf("first:p1:desktop", "third:/r/p1.png"), seen)

    val closed = mutableListOf<SupervisedDaemon>()
    // A failing close handler likewise does not stop the next one.
    router.onClose { error("broken close handler") }
    router.onClose { closed += it }
    router.dispatchClose(daemon)
    assertEquals(listOf(daemon), closed)
  }

  @Test
  fun payloadHelpersReadFieldsAndSkipMalformedEntries() {
    val router = NotificationRouter()
    assertNull(router.previewIdOf(null))
    assertNull(router.pngPathOf(obj("""{"id":"p1"}""")))
    // Only object elements are kept, so the number, string and nested array are skipped. A field
    // that is not an array, or is absent, gives an empty list.
    val params = obj("""{"previews":[{"id":"a"},3,"x",[1],{"id":"b"}],"count":2}""")
    assertEquals(listOf("a", "b"), router.previewsArray(params, "previews").map { router.previewIdOf(it) })
    assertEquals(emptyList<JsonObject>(), router.previewsArray(params, "count"))
    assertEquals(emptyList<JsonObject>(), router.previewsArray(params, "missing"))
  }
}
