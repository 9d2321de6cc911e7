// Stand-in for the Android Gradle Plugin's artifact types (AGP is not served).
package com.android.build.api.artifact

enum class SingleArtifact { MERGED_MANIFEST }
