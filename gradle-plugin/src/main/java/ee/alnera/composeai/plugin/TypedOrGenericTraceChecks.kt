/*
 * Joins the typed and generic check lists and reports whether any entry is a trace check id; a
 * match in either list is enough.
 */
package ee.alnera.composeai.plugin

import java.util.function.BiFunction

internal object TypedOrGenericTraceChecks : BiFunction<List<String>, List<String>, Boolean> {
  override fun apply(typedChecks: List<String>, genericChecks: List<String>): Boolean =
    (typedChecks + genericChecks).any { it in AndroidPreviewSupport.COMPOSE_AI_TRACE_CHECK_IDS }
}
