package ee.alnera.composeai.data.layoutinspector

/**
 * The nearest `<circle>` `<clipPath>` ambient to a clip-image direct child, surfaced
 * so consumers can render the matching disk as a per-component opacity envelope.
 * Represents a transform-stripped, `matte="luma"`-wrapped `<clipPath>`'s bounding
 * disk in design-pixel coords.
 */
data class FigmaSvgRoundClip(
  val cx: Int,
  val cy: Int,
  val r: Int,
)
