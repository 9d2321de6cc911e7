package ee.alnera.composeai.data.render

/**
 * Reports which Compose runtime the render links against: the renderer was built for the
 * desktop (skiko) Compose runtime, so a class path without it is described for the log.
 */
object LinkBufferComposer {
  private const val COMPOSER = "androidx.compose.runtime.Composer"
  private const val SKIKO = "org.jetbrains.skiko.Library"

  /** A description to log when [classLoader] lacks the runtime or skiko, else null. */
  fun applyAndDescribe(classLoader: ClassLoader?): String? {
    val missing = listOf(COMPOSER, SKIKO).filter {
      runCatching { Class.forName(it, false, classLoader) }.isFailure
    }
    return if (missing.isEmpty()) null else "Render class path lacks ${missing.joinToString()}"
  }
}
