package ee.alnera.composeai.plugin

import org.gradle.api.provider.ListProperty

/** Reference to discovery's `projectClassJars` property. */
internal val DiscoverProjectClassJarsGetter: (DiscoverPreviewsTask) -> ListProperty<*> =
  DiscoverPreviewsTask::projectClassJars
