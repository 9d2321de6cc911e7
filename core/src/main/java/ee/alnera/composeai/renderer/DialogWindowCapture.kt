package ee.alnera.composeai.renderer

import android.view.View
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.unit.IntSize
import com.github.takahirom.roborazzi.RoborazziOptions
import com.github.takahirom.roborazzi.captureRoboImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.math.roundToInt

/**
 * Captures the window that hosts a preview and crops it to what the preview drew: the measured
 * wrap box (preview plus gutter), held to the fixed pixel size on axes the preview pins. A scroll
 * capture hands on to the scroll drive: TOP and END are such stills at the start and at the end of
 * the scrolled content, LONG and GIF are written by the drive from frames of the wrap box's height
 * (less the scroll gutter trim), and fall back to the still when nothing scrolls.
 */
object DialogWindowCapture {
  /** Target pixel size per axis; null on a wrapping axis. */
  data class FixedAxisTarget(val widthPx: Int?, val heightPx: Int?)

  /** Capture gutter in pixels per physical side. */
  data class DialogCropGutter(val leftPx: Int, val topPx: Int, val rightPx: Int, val bottomPx: Int)

  /** How a scroll capture trims its gutter; empty for round and system-UI frames. */
  data class GutterTrim(
    val cropGutter: DialogCropGutter? = null,
    val contentWidthPx: Int? = null,
    val contentHeightPx: Int? = null,
  )

  fun capture(
    rootView: View,
    measuredSize: IntSize?,
    outputFile: File,
    roborazziOptions: RoborazziOptions,
    fixedAxisTarget: FixedAxisTarget,
    scrollGutterTrim: GutterTrim,
    cropGutter: DialogCropGutter?,
    scroll: ScrollCapture?,
    rule: AndroidComposeTestRule<*, *>,
    previewId: String,
  ) {
    if (scroll != null) {
      val heightPx = fixedAxisTarget.heightPx ?: measuredSize?.height ?: rootView.height
      val heightDp = (heightPx / rootView.resources.displayMetrics.density).roundToInt()
      val isRound = roborazziOptions.recordOptions.applyDeviceCrop
      val written = when (scroll.mode) {
        ScrollMode.TOP, ScrollMode.END -> {
          driveScrollingPreview(rule, scroll, previewId)
          false
        }
        ScrollMode.LONG -> handleLongCapture(rule, scroll, previewId, heightDp, isRound, outputFile, scrollGutterTrim)
        ScrollMode.GIF -> handleGifCapture(rule, scroll, previewId, heightDp, isRound, outputFile, scrollGutterTrim)
      }
      if (written) return
    }
    outputFile.absoluteFile.parentFile?.mkdirs()
    rootView.captureRoboImage(outputFile, roborazziOptions)
    val window = ImageIO.read(outputFile)
    val scale = roborazziOptions.recordOptions.resizeScale
    val width = ((fixedAxisTarget.widthPx ?: measuredSize?.width ?: window.width) * scale).toInt()
    val height = ((fixedAxisTarget.heightPx ?: measuredSize?.height ?: window.height) * scale).toInt()
    val cropWidth = width.coerceIn(1, window.width)
    val cropHeight = height.coerceIn(1, window.height)
    if (cropWidth != window.width || cropHeight != window.height) {
      ImageIO.write(window.getSubimage(0, 0, cropWidth, cropHeight), "png", outputFile)
    }
  }
}
