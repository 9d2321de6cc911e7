/*
 * Picks the semantics root that stands for the rendered surface in a Compose test rule, and falls
 * back to onRoot whenever the choice is ambiguous.
 */
package ee.alnera.composeai.daemon

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onRoot

/**
 * Returns the root interaction of the rendered surface. When several semantics roots exist,
 * picks the one matching the activity's decor view; otherwise falls back to [onRoot].
 */
internal fun heldSurfaceRoot(
  rule: AndroidComposeTestRule<*, ComponentActivity>,
): SemanticsNodeInteraction {
  val rootInteractions = rule.onAllNodes(isRoot(), useUnmergedTree = true)
  // Any exception from fetching becomes an empty list, so the method takes the onRoot path instead
  // of failing.
  val roots = runCatching { rootInteractions.fetchSemanticsNodes(atLeastOneRootRequired = false) }
    .getOrElse { emptyList() }
  if (roots.size <= 1) return rule.onRoot()
  val activeDecorView = rule.activity.window.decorView
  val selectedRoot = selectRenderedSurfaceSemanticsRoot(roots, activeDecorView) ?: return rule.onRoot()
  // The position in roots matches the position in rootInteractions because both come from the same
  // onAllNodes query.
  return rootInteractions[roots.indexOf(selectedRoot)]
}
