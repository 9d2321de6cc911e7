/*
 * Renders a Glance widget preview inside Compose. The composable hosts an AndroidView whose
 * factory builds a FrameLayout. That helper wraps the named preview function in a
 * SyntheticGlanceAppWidget, sizes an AppWidgetProviderInfo in pixels, and waits for
 * GlanceComposeForPreview to produce RemoteViews. It then inflates those views into the layout.
 */
package ee.alnera.composeai.renderer

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.RemoteViews
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.Density
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.runBlocking

/**
 * Renders a Glance widget preview: the preview function is wrapped in a
 * [SyntheticGlanceAppWidget], composed through [GlanceComposeForPreview] into [RemoteViews],
 * and the resulting views are inflated inside an [AndroidView].
 */
@Composable
public fun GlanceAppWidgetPreviewComposable(
    className: String,
    functionName: String,
    widthDp: Int,
    heightDp: Int,
    classLoader: ClassLoader? = null,
) {
    // These values are read here because the factory lambda is not composable and cannot read
    // CompositionLocals itself.
    val context = LocalContext.current
    val density = LocalDensity.current
    val modifier = Modifier.fillMaxSize()

    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            createPreviewFrameLayout(
                className,
                functionName,
                classLoader,
                context,
                density,
                widthDp,
                heightDp,
                ctx,
            )
        },
    )
}

/** Build a FrameLayout with the composed Glance app widget view. */
private fun createPreviewFrameLayout(
    className: String,
    functionName: String,
    classLoader: ClassLoader?,
    context: Context,
    density: Density,
    widthDp: Int,
    heightDp: Int,
    ctx: Context,
): FrameLayout {
    val layout = FrameLayout(ctx).apply { layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT) }

    val widget = SyntheticGlanceAppWidget(className, functionName, classLoader)
    val info =
        AppWidgetProviderInfo().apply {
            // The dp size is converted to pixels; for example, widthDp 100 at density 2.0 gives a
            // minWidth of 200.
            minWidth = with(density) { Dp(widthDp.toFloat()).toPx().toInt() }
            minHeight = with(density) { Dp(heightDp.toFloat()).toPx().toInt() }
        }

    // The plan is resolved against the class loader that loaded the widget class.
    val plan = GlanceComposeForPreview.resolve(widget.javaClass.classLoader)
    // runBlocking holds the thread running the factory until composition returns the RemoteViews.
    val remoteViews: RemoteViews = runBlocking {
        GlanceComposeForPreview.compose(
            plan,
            widget,
            context,
            1,
            info,
            DpSize(Dp(widthDp.toFloat()), Dp(heightDp.toFloat())),
        )
    }

    // apply inflates a new view using the layout as its parent, but does not attach it, so addView
    // follows.
    val view = remoteViews.apply(context, layout)
    layout.addView(view, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    return layout
}
