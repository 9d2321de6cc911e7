package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.Directory
import org.gradle.api.file.FileCollection
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.testing.Test
import org.gradle.jvm.toolchain.JavaToolchainService

/**
 * Per-variant `Test` configurer. Sets the description / group, classpath,
 * include filter, jvm args, system properties, java launcher,
 * doFirst sanity checks, dependsOn graph, and outputs for one
 * Compose-preview Android Test task.
 */
internal class RenderTestConfigurer(
    private val project: Project,
    private val capVariant: String,
    private val rendererClassDirs: ConfigurableFileCollection,
    private val testConfig: Configuration,
    private val legacyClasspathUnion: Boolean,
    private val resolvedClasspath: FileCollection,
    private val resourcesManifestPath: Provider<String>,
    private val resourcesRendersOutputDir: Provider<String>,
    private val resourcesRendersSubtree: Provider<Directory>,
    private val generateRobolectricPropertiesTask: TaskProvider<GenerateRobolectricPropertiesTask>,
    private val useLocalRenderer: Boolean,
    private val javaToolchains: JavaToolchainService,
    private val gradleDaemonMajor: Int,
    private val renderBytecodeMajor: Int?,
    private val renderJavaOverride: Int?,
    private val classpathDuplicatesMode: String,
    private val renderArtifactCoordinates: Provider<Map<String, String>>,
) : Action<Test> {
    override fun execute(test: Test) {
        test.group = "compose preview"
        test.description = "Render Android XML resource previews via Robolectric"
        // The AGP task may not exist for this variant; every use below falls back to an empty file
        // collection or empty list when it is absent.
        val agpTestTask = project.tasks.findByName("test${capVariant}UnitTest") as? Test
        // Renderer classes come first so the include filter below finds ResourcePreviewRenderTest
        // there as well as in the AGP test classes.
        test.testClassesDirs = rendererClassDirs + (agpTestTask?.testClassesDirs ?: project.files())
        // Layer the AGP per-variant `test<Variant>UnitTest` task's classpath
        // extras on top of the resolved render classpath.
        val agpTestClasspath =
            AndroidPreviewClasspath.buildAgpClasspathExtras(
                project,
                agpTestTask?.classpath ?: project.files(),
                testConfig,
                legacyClasspathUnion = legacyClasspathUnion,
            )
        // Order matters for class lookup: resolved render classpath first, then AGP test classes,
        // then the AGP extras.
        test.classpath =
            resolvedClasspath +
                (agpTestTask?.testClassesDirs ?: project.files()) +
                agpTestClasspath
        // Only this one class runs; any other test classes on testClassesDirs are ignored.
        test.include("**/ResourcePreviewRenderTest.class")
        test.useJUnit()
        configureRenderTaskReporting(test)
        // Forward AGP's test task jvmArgs, then add our own.
        test.jvmArgs(agpTestTask?.jvmArgs ?: emptyList<String>())
        // Added after AGP's args so ours come later on the command line.
        test.jvmArgs(AndroidPreviewClasspath.buildJvmArgs())
        // Pin the Java launcher for the test JVM when one is resolved.
        AndroidPreviewSupport
            .renderJavaLauncher(
                javaToolchains = javaToolchains,
                gradleDaemonMajor = gradleDaemonMajor,
                renderBytecodeMajor = renderBytecodeMajor,
                renderJavaOverride = renderJavaOverride,
                variantTestTask = agpTestTask,
            )?.let { test.javaLauncher.set(it) }
        // These Robolectric modes are fixed for every variant and are not taken from the AGP test
        // task.
        test.systemProperty("robolectric.graphicsMode", "NATIVE")
        test.systemProperty("robolectric.looperMode", "PAUSED")
        test.systemProperty("robolectric.conscryptMode", "OFF")
        test.systemProperty("robolectric.pixelCopyRenderMode", "hardware")
        // Tell the worker where to read the resource manifest and where to write renders.
        test.systemProperty("composeai.resources.manifest", resourcesManifestPath.get())
        test.systemProperty("composeai.resources.outputDir", resourcesRendersOutputDir.get())
        // Declare the directory the worker writes renders into as a task output.
        test.outputs.dir(resourcesRendersSubtree).withPropertyName("resourcesRendersDir")
        // Validate the test classpath just before the task runs.
        test.doFirst(ClasspathDuplicatesCheck(test, classpathDuplicatesMode, renderArtifactCoordinates))
        // Referenced by name, so a task with that name must be registered in this project.
        test.dependsOn("composePreviewDiscoverAndroidResources")
        test.dependsOn(generateRobolectricPropertiesTask)
        if (useLocalRenderer) {
            // Only when rendering from the local renderer project; its Kotlin compile for the same
            // variant must run first.
            test.dependsOn(":renderer-android:compile${capVariant}Kotlin")
        }
        // A live matching set, so process and unit-test-config tasks registered later still become
        // dependencies.
        test.dependsOn(project.tasks.matching(ResourceTaskSpec(capVariant)))
    }
}
