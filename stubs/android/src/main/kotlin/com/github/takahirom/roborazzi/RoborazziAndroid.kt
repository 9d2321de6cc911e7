// Stand-in (stubs/android): Roborazzi's Android-only calls. RoborazziOptions comes from the served
// roborazzi-core-jvm; the pixels come from the desktop compose scene behind the captured view or node.
package com.github.takahirom.roborazzi

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.ComposeHostView
import androidx.compose.ui.test.onRoot
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** One option of a compose capture; the builder's extension functions add them. */
interface RoborazziComposeOption

class RoborazziComposeOptions private constructor(val options: List<RoborazziComposeOption>) {
    class Builder {
        private val options = mutableListOf<RoborazziComposeOption>()

        fun addOption(option: RoborazziComposeOption): Builder = apply { options += option }

        fun build(): RoborazziComposeOptions = RoborazziComposeOptions(options.toList())
    }
}

data class RoborazziComposeSizeOption(val widthDp: Int, val heightDp: Int) : RoborazziComposeOption
data class RoborazziComposeFontScaleOption(val fontScale: Float) : RoborazziComposeOption
data class RoborazziComposeUiModeOption(val uiMode: Int) : RoborazziComposeOption
data class RoborazziComposeLocaleOption(val locale: String) : RoborazziComposeOption
data class RoborazziComposeBackgroundOption(val showBackground: Boolean, val backgroundColor: Long) : RoborazziComposeOption
data class RoborazziComposeInspectionModeOption(val inspectionMode: Boolean) : RoborazziComposeOption

fun RoborazziComposeOptions.Builder.size(widthDp: Int, heightDp: Int) = addOption(RoborazziComposeSizeOption(widthDp, heightDp))
fun RoborazziComposeOptions.Builder.fontScale(fontScale: Float) = addOption(RoborazziComposeFontScaleOption(fontScale))
fun RoborazziComposeOptions.Builder.uiMode(uiMode: Int) = addOption(RoborazziComposeUiModeOption(uiMode))
fun RoborazziComposeOptions.Builder.locale(locale: String) = addOption(RoborazziComposeLocaleOption(locale))
fun RoborazziComposeOptions.Builder.background(showBackground: Boolean, backgroundColor: Long) =
    addOption(RoborazziComposeBackgroundOption(showBackground, backgroundColor))
fun RoborazziComposeOptions.Builder.inspectionMode(inspectionMode: Boolean) = addOption(RoborazziComposeInspectionModeOption(inspectionMode))

/**
 * Captures this view to a PNG [file]: the desktop scene when it hosts (or holds) compose content,
 * else the view drawn by Robolectric's graphics.
 */
fun View.captureRoboImage(file: File, roborazziOptions: RoborazziOptions = RoborazziOptions()) {
    val host = findHost(this)
    if (host != null) return writePng(host.composeRule.onRoot().captureToImage().toAwtImage(), file, roborazziOptions)
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    val image = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_ARGB)
    for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) image.setRGB(x, y, bitmap.getPixel(x, y))
    writePng(image, file, roborazziOptions)
}

/** Captures this node's bounds to a PNG [file]. */
fun SemanticsNodeInteraction.captureRoboImage(file: File, roborazziOptions: RoborazziOptions = RoborazziOptions()) {
    writePng(captureToImage().toAwtImage(), file, roborazziOptions)
}

private fun findHost(view: View): ComposeHostView? = when (view) {
    is ComposeHostView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findHost(view.getChildAt(it)) }
    else -> null
}

/**
 * Always writes the PNG and honours only recordOptions.resizeScale (0.5 turns 1080x1920 into
 * 540x960, with each side kept at least 1 px), unlike Roborazzi, whose record, compare and verify
 * modes decide whether an image is saved or checked against a stored one.
 */
private fun writePng(image: BufferedImage, file: File, options: RoborazziOptions) {
    val scale = options.recordOptions.resizeScale
    val out = if (scale == 1.0) image else BufferedImage(
        (image.width * scale).toInt().coerceAtLeast(1), (image.height * scale).toInt().coerceAtLeast(1), BufferedImage.TYPE_INT_ARGB,
    ).also { it.createGraphics().apply { drawImage(image, 0, 0, it.width, it.height, null); dispose() } }
    file.absoluteFile.parentFile?.mkdirs()
    ImageIO.write(out, "png", file)
}
