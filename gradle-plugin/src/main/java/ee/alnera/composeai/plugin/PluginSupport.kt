package ee.alnera.composeai.plugin

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.gradle.api.Task
import org.gradle.api.specs.Spec

/** JSON of previews.json, resources.json and the bundle manifest. */
internal val previewManifestJson = Json {
  ignoreUnknownKeys = true
  prettyPrint = true
}

/** This plugin's version, from its jar's manifest. */
internal object PluginVersion {
  val value: String = PluginVersion::class.java.`package`?.implementationVersion ?: "0.1.0-SNAPSHOT"
}

/** Preview ids given to the bundle task as a comma or whitespace separated list. */
internal object BundlePreviewIds {
  fun parse(raw: String): List<String> = raw.split(',', ' ', '\n', '\t').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
}

/** One intermediate representation stored in a bundle: its kind and its path inside the bundle. */
@Serializable
internal data class BundleIr(val kind: String, val path: String)

/** Matches the `composePreviewDiscover` task. */
internal object ComposePreviewDiscoverSpec : Spec<Task> {
  override fun isSatisfiedBy(task: Task): Boolean = task.name == "composePreviewDiscover"
}
