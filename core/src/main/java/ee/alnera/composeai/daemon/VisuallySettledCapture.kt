/*
 * Wraps capture as a (File) -> Unit so the settle wait needs only an output path, and every call
 * reuses the same rule and options.
 */
package ee.alnera.composeai.daemon

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.github.takahirom.roborazzi.RoborazziOptions
import java.io.File

/**
 * Reference to `capture`, bound to [rule] and [roborazziOptions], used as the capture step of
 * the visually-settled wait.
 */
private class VisuallySettledCapture(
    private val rule:
        AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>,
    private val roborazziOptions: RoborazziOptions,
) : (File) -> Unit {
    override fun invoke(output: File) {
        // Each invocation writes a fresh capture to the given file.
        capture(rule, roborazziOptions, output)
    }
}
