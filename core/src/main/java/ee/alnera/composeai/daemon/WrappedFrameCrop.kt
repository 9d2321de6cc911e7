/*
 * Crops a captured frame to the measured size of wrapped content, anchored at the top left.
 */
package ee.alnera.composeai.daemon

import java.io.File
import javax.imageio.ImageIO

object WrappedFrameCrop {
  /** Rewrites [file] cut to [contentWidth] on a wrapped width and [contentHeight] on a wrapped height. */
  fun cropTopLeft(file: File, wrapWidth: Boolean, wrapHeight: Boolean, contentWidth: Int, contentHeight: Int) {
    if (!wrapWidth && !wrapHeight) return
    val image = ImageIO.read(file)
    val width = if (wrapWidth) contentWidth.coerceIn(1, image.width) else image.width
    val height = if (wrapHeight) contentHeight.coerceIn(1, image.height) else image.height
    if (width == image.width && height == image.height) return
    ImageIO.write(image.getSubimage(0, 0, width, height), "png", file)
  }
}
