/*
 * Maps a directory to the daemon-launch.json file inside it, whether or not that file exists yet.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile

internal val DaemonLaunchFileTransformer: Transformer<RegularFile, Directory> = Transformer {
  it.file("daemon-launch.json")
}
