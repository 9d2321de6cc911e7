/*
 * Selector evidence for UI Automator commands of a held session. This build has no UI Automator
 * (androidx.test.uiautomator is not served), so every selector is reported as unsupported.
 */
package ee.alnera.composeai.daemon

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import ee.alnera.composeai.daemon.protocol.UiAutomatorUnsupportedReason
import ee.alnera.composeai.daemon.protocol.UiAutomatorUnsupportedReasonCode
import kotlinx.serialization.json.Json

object UiAutomatorEvidence {
  /** The unresolved-reason JSON for [selectorJson]. */
  fun computeJson(rule: AndroidComposeTestRule<*, *>, actionKind: String, selectorJson: String, useUnmergedTree: Boolean): String =
    Json.encodeToString(
      UiAutomatorUnsupportedReason.serializer(),
      UiAutomatorUnsupportedReason(UiAutomatorUnsupportedReasonCode.UNSUPPORTED_SELECTOR, actionKind, selectorJson, useUnmergedTree),
    )
}
