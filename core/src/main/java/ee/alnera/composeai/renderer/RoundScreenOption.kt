package ee.alnera.composeai.renderer

import com.github.takahirom.roborazzi.RoborazziComposeOption

/** Marks a capture of a round screen; the `round` qualifier itself is applied by the renderer. */
object RoundScreenOption : RoborazziComposeOption
