package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile

/** Resolves `daemon-launch.json` inside the given directory. */
internal object DaemonLaunchFileTransformer : Transformer<RegularFile, Directory> {
  /**
   * Paired with the output file the bootstrap task writes its launch description into.
   */
  override fun transform(it: Directory): RegularFile =
    it.file("daemon-launch.json")
}
