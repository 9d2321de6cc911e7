/*
 * Accessibility findings of a rendered view hierarchy. The Android accessibility test framework is
 * not served for this build; this checker runs one check of its own on plain views: a clickable
 * view must have something to speak (a content description or text).
 */
package ee.alnera.composeai.renderer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ee.alnera.composeai.cli.AccessibilityFinding
import kotlinx.serialization.Serializable

/** The findings of one check run, as the interactive session replies them. */
@Serializable
data class AccessibilityFindingsPayload(val findings: List<AccessibilityFinding>)

object AccessibilityChecker {
  /** Findings for [view] and its descendants, each message naming [previewId]. */
  fun check(previewId: String, view: View): List<AccessibilityFinding> {
    val findings = mutableListOf<AccessibilityFinding>()
    fun visit(v: View) {
      val speakable = !v.contentDescription.isNullOrEmpty() || (v is TextView && !v.text.isNullOrEmpty())
      if (v.isClickable && !speakable) {
        findings += AccessibilityFinding("ERROR", "SpeakableTextPresentCheck", "$previewId: clickable ${v.javaClass.simpleName} has no content description or text")
      }
      if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i))
    }
    visit(view)
    return findings
  }
}
