/*
 * Function reference reading a BundlePreviewTask's projectClassJars list property, element type
 * erased.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.provider.ListProperty

internal val BundleProjectClassJarsGetter: (BundlePreviewTask) -> ListProperty<*> =
  BundlePreviewTask::projectClassJars
