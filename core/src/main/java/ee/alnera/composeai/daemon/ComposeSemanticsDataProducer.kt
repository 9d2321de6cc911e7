/*
 * Semantics of a composed preview as JSON: one envelope per node of the tree under a root.
 */
package ee.alnera.composeai.daemon

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object ComposeSemanticsDataProducer {
  /** `[{id, parentId, bounds:[l,t,r,b], contentDescription?, text?, testTag?, actions}]` for [root] and its descendants. */
  fun probeNodesJson(root: SemanticsNode): String {
    val nodes = mutableListOf<kotlinx.serialization.json.JsonObject>()
    // Visits the tree depth-first, adding each node before its children, so a parent always comes
    // before its descendants in the flat array and only the root has no parentId.
    fun visit(node: SemanticsNode, parentId: Int?) {
      val bounds = node.boundsInRoot
      nodes += buildJsonObject {
        put("id", node.id)
        parentId?.let { put("parentId", it) }
        // Bounds are in root coordinates, ordered left, top, right, bottom.
        put("bounds", JsonArray(listOf(bounds.left, bounds.top, bounds.right, bounds.bottom).map { JsonPrimitive(it) }))
        // Several descriptions are joined with single spaces, so ["Close", "dialog"] becomes
        // "Close dialog".
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { put("contentDescription", it.joinToString(" ")) }
        node.config.getOrNull(SemanticsProperties.Text)?.let { put("text", it.joinToString(" ")) }
        node.config.getOrNull(SemanticsProperties.TestTag)?.let { put("testTag", it) }
        // Keeps only config property names that start with "On" or equal "RequestFocus".
        put("actions", JsonArray(node.config.map { it.key.name }.filter { it.startsWith("On") || it == "RequestFocus" }.map { JsonPrimitive(it) }))
      }
      node.children.forEach { visit(it, node.id) }
    }
    visit(root, null)
    // A root with no children still gives a one-element array.
    return JsonArray(nodes).toString()
  }
}
