package ee.alnera.composeai.renderer

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews

/**
 * Inflates a [Notification]'s [RemoteViews] content tree into a [Bitmap] at
 * a caller-specified width.
 *
 * `RemoteViews.apply()` inflates the tree, `View.measure` + `View.layout`
 * lays it out at the supplied width, and `View.draw` rasterises it via a
 * software [Canvas].
 *
 * The content is taken from a builder recovered from the [Notification]:
 * the expanded (big) content view is preferred, and the collapsed content
 * view is used as a fallback.
 */
object NotificationBitmapRenderer {

    /**
     * @param context The [Context] used to inflate the [RemoteViews].
     * @param notification The notification whose big content view (preferred)
     *   or content view (fallback) we inflate and render.
     * @param widthPx The rasterised bitmap width in pixels. Height is sized
     *   to fit the content at that width.
     * @return A bitmap with the rendered notification, or `null` if no
     *   content view is available or the laid-out view has an empty size.
     */
    fun render(context: Context, notification: Notification, widthPx: Int): Bitmap? {
        require(widthPx > 0) { "widthPx must be > 0, got $widthPx" }
        val inflated = inflate(context, notification) ?: return null

        // Width is forced to widthPx exactly while height is left unbounded, so the view reports
        // the full height its content needs at that width.
        inflated.measure(
            View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val w = inflated.measuredWidth
        val h = inflated.measuredHeight
        // Bitmap.createBitmap throws on a zero dimension, so an empty measured view yields null
        // instead.
        if (w <= 0 || h <= 0) return null

        // Layout must follow measure and come before draw; without it child views keep zero bounds
        // and nothing is drawn.
        inflated.layout(0, 0, w, h)

        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        inflated.draw(Canvas(bitmap))
        return bitmap
    }

    private fun inflate(context: Context, notification: Notification): View? {
        // recoverBuilder re-derives a Builder from an existing Notification
        // so we can create the right RemoteViews slot from it.
        val parent: ViewGroup = FrameLayout(context)
        val recovered = Notification.Builder.recoverBuilder(context, notification)
        // Expanded content is tried first; when both builders return null there is nothing to
        // render.
        val remoteViews: RemoteViews =
            recovered.createBigContentView() ?: recovered.createContentView() ?: return null
        // The parent is never attached; it only supplies layout params for inflation.
        return remoteViews.apply(context, parent)
    }
}
