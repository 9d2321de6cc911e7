/*
 * Keeps one bitmap across draw calls and replaces it only when a view is wider or taller than the
 * current bitmap. recycle() frees it, and the next draw then allocates a new one.
 */
package ee.alnera.composeai.renderer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import kotlin.math.max

/**
 * Off-screen draw helper that draws a view into a reused `ARGB_8888` bitmap, growing it only
 * when the view no longer fits.
 */
internal class ScratchCanvas {
  private var bitmap: Bitmap? = null

  fun draw(view: View) {
    val w = view.width
    val h = view.height
    // Zero-sized views are skipped because a bitmap needs positive dimensions.
    if (w <= 0 || h <= 0) return
    // Each side keeps the larger of the old and requested sizes, so a 100x400 bitmap asked to fit
    // 300x200 becomes 300x400.
    val bmp =
      bitmap?.takeIf { it.width >= w && it.height >= h }
        ?: run {
          // Allocate only when we'd grow or first-time-init.
          val newBmp =
            Bitmap.createBitmap(
              max(w, bitmap?.width ?: 0),
              max(h, bitmap?.height ?: 0),
              Bitmap.Config.ARGB_8888,
            )
          // The old bitmap is recycled only after its replacement has been created.
          bitmap?.recycle()
          bitmap = newBmp
          newBmp
        }
    // Draw failures are ignored.
    runCatching { view.draw(Canvas(bmp)) }
  }

  fun recycle() {
    bitmap?.recycle()
    bitmap = null
  }
}
