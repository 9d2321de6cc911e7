package ee.alnera.composeai.plugin

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * One classpath entry, serialized with a `kind` discriminator. Four shapes:
 *  - [Module] — a module, identified by its path.
 *  - [Embedded] — an entry identified by the name it is inlined as.
 *  - [Project] — a project path together with the name it is inlined as.
 *  - [Maven] — a Maven coordinate (group, artifact, version, type) with an
 *    optional sha256 checksum.
 */
@Serializable
@JsonClassDiscriminator("kind")
sealed interface ClasspathEntry {
  /**
   * The SerialName values, not the class names, are written as the "kind" field, so renaming a
   * class keeps the JSON format but changing a SerialName breaks reading stored entries.
   */
  @Serializable
  @SerialName("module")
  data class Module(val path: String) : ClasspathEntry

  @Serializable
  @SerialName("embedded")
  data class Embedded(val inlinedAs: String) : ClasspathEntry

  @Serializable
  @SerialName("project")
  data class Project(val path: String, val inlinedAs: String) : ClasspathEntry

  /**
   * sha256 defaults to null, so JSON without that field still decodes.
   */
  @Serializable
  @SerialName("maven")
  data class Maven(
    val group: String,
    val artifact: String,
    val version: String,
    val type: String,
    val sha256: String? = null,
  ) : ClasspathEntry
}
