package ee.alnera.composeai.data.layoutinspector

/**
 * One Figma `<image>` or `<foreignObject>` placeholder whose rasterised pixels the
 * consumer needs to paste in. [href] is the source URL (`data:<mime>;base64,<bytes>` or
 * `https://...`); [left] / [top] / [right] / [bottom] are the placement bounds in the
 * design-pixel coordinate space. Consumers parse [href], decode the bytes, and draw them
 * onto their design canvas at the given bounds.
 *
 * [pngBase64] optionally carries the rasterised pixels inline; `null` when absent.
 */
data class FigmaSvgRasterTarget(
  val nodeId: String,
  val href: String,
  val left: Int,
  val top: Int,
  val right: Int,
  val bottom: Int,
  val pngBase64: String? = null,
)
