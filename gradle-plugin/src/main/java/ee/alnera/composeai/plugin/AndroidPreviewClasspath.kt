package ee.alnera.composeai.plugin

import java.io.File
import java.util.zip.ZipFile
import org.gradle.api.GradleException
import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.Directory
import org.gradle.api.file.FileCollection
import org.gradle.api.file.RegularFile
import org.gradle.api.provider.Provider

/** Class paths and JVM arguments of the Android render JVMs. */
internal object AndroidPreviewClasspath {
  /**
   * Renderer class folders and jars, the module's classes, the generated robolectric.properties, the
   * unit-test config, then the test configurations and the SDK's boot class path.
   */
  fun buildTestClasspath(
    project: Project,
    bootClasspath: Provider<List<RegularFile>>,
    bootClasspathFallback: Provider<List<File>>,
    rendererConfig: Configuration,
    rendererClassDirs: ConfigurableFileCollection,
    sourceClassDirs: ConfigurableFileCollection,
    testConfig: Configuration,
    screenshotTestRuntimeConfig: Configuration,
    unitTestConfigDir: Provider<Directory>,
    robolectricPropertiesDir: Provider<Directory>,
    legacyClasspathUnion: Boolean,
  ): FileCollection = project.files(
    rendererClassDirs.filter { it.isDirectory }, rendererConfig, sourceClassDirs, robolectricPropertiesDir, unitTestConfigDir,
    testConfig, if (legacyClasspathUnion) screenshotTestRuntimeConfig else project.files(),
    bootClasspath.zip(bootClasspathFallback) { boot, fallback -> boot.map { it.asFile }.ifEmpty { fallback } },
  )

  /** The AGP unit-test class path, plus the test configuration when class paths are unioned. */
  fun buildAgpClasspathExtras(project: Project, agpClasspath: FileCollection, testConfig: Configuration, legacyClasspathUnion: Boolean): FileCollection =
    if (legacyClasspathUnion) project.files(agpClasspath, testConfig) else agpClasspath

  fun buildJvmArgs(): List<String> = listOf(
    "-Drobolectric.usePreinstrumentedJars=false",
    "--add-opens=java.base/java.lang=ALL-UNNAMED",
    "--add-opens=java.base/java.util=ALL-UNNAMED",
  )

  /** The render class path must hold the Application class that robolectric.properties names. */
  fun validateApplicationOnClasspath(classpath: Set<File>) {
    val entry = "android/app/Application.class"
    val found = classpath.any { f ->
      if (f.isDirectory) f.resolve(entry).isFile
      else f.isFile && runCatching { ZipFile(f).use { it.getEntry(entry) != null } }.getOrDefault(false)
    }
    if (!found) {
      throw GradleException("android.app.Application is not on the preview render class path; add the Android SDK or android-all jar.")
    }
  }
}
