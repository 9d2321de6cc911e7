/*
 * Supplies RecordingDispatchContext's tNanos and tMs as a data class compared by value.
 */
package ee.alnera.composeai.daemon

data class SimpleRecordingDispatchContext(
  override val tNanos: Long,
  override val tMs: Long,
) : RecordingDispatchContext
