package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.PreviewOverrideValue
import ee.alnera.composeai.discovery.PreviewKnob
import ee.alnera.composeai.renderer.PreviewKnobBake
import ee.alnera.composeai.renderer.RenderPreviewKnob

/** Binds a render spec's `@PreviewKnob`s to the seed values its overrides carry. */
internal object PreviewKnobSeeds {
  /** The preview's positional knob arguments, as the renderer bakes them ([PreviewKnobBake.seedArgs]). */
  fun bind(knobs: List<PreviewKnob>, seeds: Map<String, PreviewOverrideValue>?): List<Any?> =
    PreviewKnobBake.seedArgs(knobs.map { RenderPreviewKnob(it.name, it.index, it.type.name, it.default, it.options) }, seeds)
}
