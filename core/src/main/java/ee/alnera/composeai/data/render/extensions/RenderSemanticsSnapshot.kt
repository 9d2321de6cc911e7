package ee.alnera.composeai.data.render.extensions

import ee.alnera.composeai.data.layoutinspector.ComposeSemanticsNode

/** The semantics tree of a render. */
data class RenderSemanticsSnapshot(val root: ComposeSemanticsNode)
