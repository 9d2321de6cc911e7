package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.provider.Provider

/**
 * Prefetches the device-frame art for the selected device into the default cache
 * directory; a blank selection skips the prefetch.
 */
internal class PrefetchDeviceArtAction(
  private val deviceFrameForPrefetch: Provider<String>,
) : Action<Task> {
  override fun execute(task: Task) {
    // The provider is read at execution time, so a value set late in configuration is still used.
    val selection = deviceFrameForPrefetch.get()
    // Whitespace-only selections count as blank and skip the prefetch.
    if (selection.isBlank()) return
    val cacheDir = DeviceArtPrefetch.defaultCacheDir()
    // Failures inside the prefetch are reported through the task's logger.
    DeviceArtPrefetch.prefetchInto(cacheDir, DeviceArtPrefetch.artIdsFor(selection), logger = task.logger)
  }
}
