/*
 * Pairs a captured node interaction with its semantics root, which may be null.
 */
package ee.alnera.composeai.daemon

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsNodeInteraction

internal data class RenderedCaptureRoot(
  val interaction: SemanticsNodeInteraction,
  val semanticsRoot: SemanticsNode?,
)
