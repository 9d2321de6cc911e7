/*
 * Reports whether a raw check list names at least one trace check id.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

internal object SelectedTraceChecks : Transformer<Boolean, String> {
  override fun transform(raw: String): Boolean =
    AndroidPreviewSupport.parseCheckList(raw).any {
      // An empty or unmatched list yields false.
      it in AndroidPreviewSupport.COMPOSE_AI_TRACE_CHECK_IDS
    }
}
