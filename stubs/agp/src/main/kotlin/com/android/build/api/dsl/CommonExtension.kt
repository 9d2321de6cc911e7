// Stand-in for the Android Gradle Plugin's `android { }` block (AGP is not served).
package com.android.build.api.dsl

open class CommonExtension {
  var compileSdk: Int? = null
}
