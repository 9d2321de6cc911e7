package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Params describing why the classpath became dirty, with an optional list of the changed paths.
 */
@Serializable
public data class ClasspathDirtyParams(
  public val reason: ClasspathDirtyReason,
  public val detail: String,
  public val changedPaths: List<String>? = null,
)
