package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.ArtifactView

object LottieArtifactViewConfigurer : Action<ArtifactView.ViewConfiguration> {
  /**
   * Leaving the view unfiltered returns every resolved file, including non-jar artifacts.
   */
  override fun execute(cfg: ArtifactView.ViewConfiguration) {
    // No attribute constraints: the configuration's files are used as resolved.
  }
}
