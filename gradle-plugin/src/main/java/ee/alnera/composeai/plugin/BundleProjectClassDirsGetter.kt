/*
 * Function reference reading a BundlePreviewTask's projectClassDirs list property, element type
 * erased.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.provider.ListProperty

internal val BundleProjectClassDirsGetter: (BundlePreviewTask) -> ListProperty<*> =
  BundlePreviewTask::projectClassDirs
