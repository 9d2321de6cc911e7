/*
 * The planners that turn a request's PreviewOverrides into the data extensions a render applies.
 */
package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.data.render.extensions.DataExtension
import ee.alnera.composeai.data.render.extensions.PlannedDataExtension

class PreviewOverrideExtensions(private val planners: List<DataExtension<PreviewOverrides>>) {
  /** What each planner plans for [overrides], in planner order. */
  fun plan(overrides: PreviewOverrides): List<PlannedDataExtension> = planners.mapNotNull { it.plan(overrides) }
}
