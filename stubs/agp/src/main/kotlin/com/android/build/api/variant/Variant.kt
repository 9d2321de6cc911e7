// Stand-in for the Android Gradle Plugin's variant API (AGP is not served): only the members the
// compose-preview plugin reads — the variant's name, resource sources and merged manifest.
package com.android.build.api.variant

import com.android.build.api.artifact.SingleArtifact
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile
import org.gradle.api.provider.Provider

class Variant(val name: String, val sources: Sources, val artifacts: Artifacts)

class Sources(val res: SourceDirectories.Layered?)

interface SourceDirectories {
  class Layered(val all: Provider<List<Collection<Directory>>>)
}

class Artifacts(private val files: Map<SingleArtifact, Provider<RegularFile>>) {
  fun get(type: SingleArtifact): Provider<RegularFile> = files.getValue(type)
}
