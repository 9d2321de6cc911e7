package ee.alnera.composeai.renderer

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import com.github.takahirom.roborazzi.RoborazziOptions
import com.github.takahirom.roborazzi.captureRoboImage
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows

/**
 * Renders ACTIVITY and APP_TOUR entries: launches the activity named by the entry's class under
 * Robolectric and captures its window once per capture.
 */
internal object AppTourRenderer {
  fun render(preview: RenderPreviewEntry, outputDir: File, roborazziOptions: RoborazziOptions) {
    val activityClass = Class.forName(preview.className).asSubclass(Activity::class.java)
    val context = ApplicationProvider.getApplicationContext<Application>()
    Shadows.shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context.packageName, activityClass.name))
    val controller = Robolectric.buildActivity(activityClass).setup()
    try {
      for (capture in preview.captures) {
        val file = File(outputDir, capture.renderOutput.substringAfterLast('/').ifEmpty { "${preview.id}.png" })
        controller.get().window.decorView.captureRoboImage(file, roborazziOptions)
      }
    } finally {
      controller.pause().stop().destroy()
    }
  }
}
