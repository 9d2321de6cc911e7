/*
 * Single-method interface, so any lambda from Context to PlannedDataExtension serves as a factory.
 */
package ee.alnera.composeai.daemon

import android.content.Context
import ee.alnera.composeai.data.render.extensions.PlannedDataExtension

/** Creates a [PlannedDataExtension] for the given context. */
fun interface RenderDataArtifactExtensionFactory {

  fun create(context: Context): PlannedDataExtension
}
