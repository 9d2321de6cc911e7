// Stand-in for the Android Gradle Plugin's `com.android.library` plugin (AGP is not served). It
// creates the `android` and `androidComponents` extensions and, once the project is evaluated,
// hands the debug and release variants to the registered callbacks. There is no SDK here, so the
// boot class path is empty.
package com.android.build.gradle

import com.android.build.api.artifact.SingleArtifact
import com.android.build.api.dsl.CommonExtension
import com.android.build.api.variant.AndroidComponentsExtension
import com.android.build.api.variant.Artifacts
import com.android.build.api.variant.SdkComponents
import com.android.build.api.variant.SourceDirectories
import com.android.build.api.variant.Sources
import com.android.build.api.variant.Variant
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile

class LibraryPlugin : Plugin<Project> {
  override fun apply(project: Project) {
    project.extensions.create("android", CommonExtension::class.java)
    val components =
      AndroidComponentsExtension(SdkComponents(project.provider { emptyList<RegularFile>() }))
    project.extensions.add("androidComponents", components)
    project.afterEvaluate {
      for (name in listOf("debug", "release")) {
        val res = project.provider<List<Collection<Directory>>> {
          listOf("main", name).map { listOf(project.layout.projectDirectory.dir("src/$it/res")) }
        }
        val manifest =
          project.layout.buildDirectory.file("intermediates/merged_manifest/$name/AndroidManifest.xml")
        val variant = Variant(
          name,
          Sources(SourceDirectories.Layered(res)),
          Artifacts(mapOf(SingleArtifact.MERGED_MANIFEST to manifest)),
        )
        components.callbacks.forEach { it(variant) }
      }
    }
  }
}
