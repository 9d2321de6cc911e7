/*
 * Turns one Context into one extension per factory, calling every factory again each time build
 * runs.
 */
package ee.alnera.composeai.daemon

import android.content.Context
import ee.alnera.composeai.data.render.extensions.PlannedDataExtension

/** Holds the factories that build the data extensions for a render. */
public class RenderDataArtifactExtensions(
  public val factories: List<RenderDataArtifactExtensionFactory>
) {

  /**
   * The result keeps the factories' order and is empty when there are no factories.
   */
  public fun build(context: Context): List<PlannedDataExtension> = factories.map { it.create(context) }

  public companion object {

    private val Empty = RenderDataArtifactExtensions(emptyList())

    /**
     * The getter always returns the same shared instance with no factories.
     */
    public val empty: RenderDataArtifactExtensions
      get() = Empty
  }
}
