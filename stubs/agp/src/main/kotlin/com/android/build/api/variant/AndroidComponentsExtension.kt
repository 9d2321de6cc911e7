// Stand-in for the Android Gradle Plugin's `androidComponents` extension (AGP is not served): the
// SDK boot class path and the per-variant callback.
package com.android.build.api.variant

import org.gradle.api.file.RegularFile
import org.gradle.api.provider.Provider

class SdkComponents(val bootClasspath: Provider<List<RegularFile>>)

class AndroidComponentsExtension(val sdkComponents: SdkComponents) {
  internal val callbacks = mutableListOf<(Variant) -> Unit>()

  fun onVariants(callback: (Variant) -> Unit) {
    callbacks += callback
  }
}
