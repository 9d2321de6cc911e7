package ee.alnera.composeai.renderer

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import com.github.takahirom.roborazzi.RoborazziOptions
import com.github.takahirom.roborazzi.captureRoboImage
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows
import org.robolectric.android.controller.ActivityController

/**
 * Renders ACTIVITY and APP_TOUR entries: launches the activity named by the entry's class under
 * Robolectric and captures the window of the activity on top once per capture, after performing
 * the capture's tour step on it: a click at the step's point (window pixels), the step's intent
 * started, back pressed. An activity that the step starts is launched on top; one that back
 * finishes is closed and the one below it resumes.
 */
internal object AppTourRenderer {
  fun render(preview: RenderPreviewEntry, outputDir: File, roborazziOptions: RoborazziOptions) {
    val activityClass = Class.forName(preview.className).asSubclass(Activity::class.java)
    val stack = ArrayDeque<ActivityController<out Activity>>()
    stack.addLast(launch(activityClass, null))
    try {
      for (capture in preview.captures) {
        capture.tourStep?.let { perform(it, stack) }
        val file = File(outputDir, capture.renderOutput.substringAfterLast('/').ifEmpty { "${preview.id}.png" })
        stack.last().get().window.decorView.captureRoboImage(file, roborazziOptions)
      }
    } finally {
      stack.removeLast().pause().stop().destroy()
      stack.reversed().forEach { it.destroy() }
    }
  }

  private fun launch(activityClass: Class<out Activity>, intent: Intent?): ActivityController<out Activity> {
    val context = ApplicationProvider.getApplicationContext<Application>()
    Shadows.shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context.packageName, activityClass.name))
    return Robolectric.buildActivity(activityClass, intent).setup().also { idle() }
  }

  private fun perform(step: TourStepCapture, stack: ArrayDeque<ActivityController<out Activity>>) {
    val activity = stack.last().get()
    step.click?.let { click ->
      val time = SystemClock.uptimeMillis()
      for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        val event = MotionEvent.obtain(time, time, action, click.x, click.y, 0)
        activity.dispatchTouchEvent(event)
        event.recycle()
      }
    }
    step.intent?.let { activity.startActivity(it.toIntent()) }
    if (step.back) activity.onBackPressed()
    idle()
    // The activity that the step started (by its intent or by the app's own reaction) goes on top.
    Shadows.shadowOf(activity).nextStartedActivity?.let { started ->
      val className = started.component?.className
        ?: activity.packageManager.resolveActivity(started, 0)?.activityInfo?.name
        ?: throw IllegalStateException("Tour step ${step.index} '${step.label}': no activity handles $started")
      stack.last().pause().stop()
      stack.addLast(launch(Class.forName(className).asSubclass(Activity::class.java), started))
    }
    if (activity.isFinishing && stack.size > 1 && stack.last().get() === activity) {
      stack.removeLast().pause().stop().destroy()
      stack.last().restart().resume()
      idle()
    }
  }

  private fun TourIntentSpec.toIntent(): Intent {
    val context = ApplicationProvider.getApplicationContext<Application>()
    val intent = Intent(action)
    activityClassName?.let { intent.setClassName(context, it) }
    data?.let { intent.data = Uri.parse(it) }
    categories.forEach { intent.addCategory(it) }
    extras.forEach { (key, value) -> intent.putExtra(key, value) }
    return intent
  }

  private fun idle() = Shadows.shadowOf(Looper.getMainLooper()).idle()
}
