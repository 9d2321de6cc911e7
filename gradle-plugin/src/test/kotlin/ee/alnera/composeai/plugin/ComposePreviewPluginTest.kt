/*
 * Runs the compose-preview Gradle plugin against ProjectBuilder projects and checks the files it
 * writes under build/. Each test builds a JVM or Android module through project(), which applies
 * the plugin and fires afterEvaluate by hand. It then runs task actions directly through run() and
 * reads back JSON, zip bundles and generated sources. Precompiled preview classes from packages
 * sample, feature and shared are copied from testClasses into the class folders each test sets up.
 * Warnings are read from log, which captureLog fills once per class by splitting System.out.
 */
package ee.alnera.composeai.plugin

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.gradle.api.GradleException
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.tasks.testing.Test as GradleTest
import org.gradle.testfixtures.ProjectBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ComposePreviewPluginTest {
  /**
   * Each test gets fresh directories for its projects, jars and Maven repository, so no build
   * output carries over between tests.
   */
  @get:Rule val tmp = TemporaryFolder()

  /** A JVM module with the sample previews compiled into its Kotlin class folder, or an Android one. */
  private fun project(android: Boolean = false, parent: Project? = null, configure: (Project) -> Unit = {}): Project {
    // Every call gets its own new project directory. Passing parent makes the project a child,
    // which the project-dependency test needs so that ":lib" can be resolved as a sibling.
    val project = ProjectBuilder.builder().withProjectDir(tmp.newFolder()).withName("app").apply { parent?.let(::withParent) }.build()
    if (android) {
      project.pluginManager.apply("com.android.library")
    } else {
      // The JVM case has no Kotlin plugin, so an empty compileKotlin task is registered by name.
      // The sample classes are copied into build/classes/kotlin/main, the folder the daemon test
      // later expects on the classpath and in userClassDirs.
      project.pluginManager.apply("java")
      project.tasks.register("compileKotlin")
      testClasses.resolve("sample").copyRecursively(project.file("build/classes/kotlin/main/sample"))
    }
    // The preview plugin goes on after the java or Android plugin, and configure runs after both,
    // so configure can reach the composePreview extension and add configurations before evaluation
    // callbacks fire.
    project.pluginManager.apply("ee.alnera.composeai.preview")
    configure(project)
    (project as ProjectInternal).projectEvaluationBroadcaster.afterEvaluate(project, project.state)
    return project
  }

  /**
   * Runs the task's actions in order inside this JVM, skipping dependencies, up-to-date checks and
   * onlyIf. Tests therefore run prerequisite tasks themselves, for example composePreviewDiscover
   * before composePreviewRenderAll.
   */
  private fun run(project: Project, name: String): Task =
    project.tasks.getByName(name).also { task -> task.actions.forEach { it.execute(task) } }

  private fun json(file: File) = Json.parseToJsonElement(file.readText()).jsonObject

  /**
   * Writes a zip with one empty entry per name. Only the entry names matter, such as a class path
   * that a task looks for inside a renderer jar.
   */
  private fun jar(name: String, vararg entries: String): File = tmp.newFile(name).also { f ->
    ZipOutputStream(f.outputStream()).use { zip -> entries.forEach { zip.putNextEntry(ZipEntry(it)); zip.closeEntry() } }
  }

  @Test
  fun registersTasksUnlessDisabled() {
    val names = listOf("composePreviewDiscover", "composePreviewRender", "composePreviewRenderAll", "composePreviewCheckDebug",
      "composePreviewDaemonStart", "composePreviewBundle")
    val enabled = project()
    assertTrue(enabled.extensions.getByName("composePreview") is PreviewExtension)
    names.forEach { assertTrue(it, enabled.tasks.findByName(it) != null) }
    // enabled is set to false inside configure, so it is already false when the afterEvaluate
    // callbacks run. The disabled Android project must then lack every task name, including the XR
    // render task.
    val disabled = project(android = true) { (it.extensions.getByName("composePreview") as PreviewExtension).enabled.set(false) }
    (names + "composePreviewRenderXr").forEach { assertNull(it, disabled.tasks.findByName(it)) }
  }

  @Test
  fun discoverWritesPreviewsWithParameters() {
    val project = project()
    run(project, "composePreviewDiscover")
    val previews = json(project.file("build/compose-previews/previews.json"))["previews"]!!.jsonArray.associateBy {
      it.jsonObject["id"]!!.jsonPrimitive.content
    }
    // There are four ids. CardPreview's name Card becomes the suffix _Card. The @Devices
    // multi-preview on ListPreview fans out into _Phone and _Tablet. NamePreview has no name and
    // keeps the bare id. notAPreview has no annotation and is left out.
    assertEquals(setOf("sample.SamplePreviewsKt.CardPreview_Card", "sample.SamplePreviewsKt.ListPreview_Phone",
      "sample.SamplePreviewsKt.ListPreview_Tablet", "sample.SamplePreviewsKt.NamePreview"), previews.keys)
    val card = previews.getValue("sample.SamplePreviewsKt.CardPreview_Card").jsonObject
    // sourceFile is the package path plus the file name, relative to a source root.
    // jsonPrimitive.content gives "320" and "true" whether the values were written as JSON
    // numbers, booleans or strings.
    assertEquals("sample/SamplePreviews.kt", card["sourceFile"]!!.jsonPrimitive.content)
    val params = card["params"]!!.jsonObject
    assertEquals("320", params["widthDp"]!!.jsonPrimitive.content)
    assertEquals("true", params["showBackground"]!!.jsonPrimitive.content)
    val named = previews.getValue("sample.SamplePreviewsKt.NamePreview").jsonObject["params"]!!.jsonObject
    assertEquals("sample.Names", named["previewParameterProviderClassName"]!!.jsonPrimitive.content)
  }

  /**
   * The root has no plugin. Only lib gets java-library, so it can produce a jar that the Android
   * project depends on.
   */
  @Test
  fun discoverFindsScreenshotTestPreviewsWithMultiPreviewsFromProjectDependencies() {
    val root = ProjectBuilder.builder().withProjectDir(tmp.newFolder()).build()
    val lib = ProjectBuilder.builder().withName("lib").withParent(root).withProjectDir(tmp.newFolder()).build()
    lib.pluginManager.apply("java-library")
    // Resolving a project dependency configures its projects (Gradle's API jar alone can't) and needs its jar built.
    listOf(root, lib).forEach { (it as ProjectInternal).state.apply { toBeforeEvaluate(); toEvaluate(); toAfterEvaluate(); configured() } }
    (lib.tasks.getByName("jar") as org.gradle.api.internal.TaskInternal).state.setOutcome(org.gradle.api.internal.tasks.TaskExecutionOutcome.EXECUTED)
    // The jar holds only SharedDevices.class. The @SharedDevices annotation on FeaturePreview can
    // therefore only be resolved through the :lib dependency on debugRuntimeClasspath.
    ZipOutputStream(lib.file("build/libs/lib.jar").apply { parentFile.mkdirs() }.outputStream()).use { zip ->
      zip.putNextEntry(ZipEntry("shared/SharedDevices.class"))
      zip.write(testClasses.resolve("shared/SharedDevices.class").readBytes())
      zip.closeEntry()
    }
    val project = project(android = true, parent = root) {
      it.configurations.create("debugRuntimeClasspath")
      it.dependencies.add("debugRuntimeClasspath", it.dependencies.project(mapOf("path" to ":lib")))
      // The feature classes go into the debug screenshot-test Kotlin class folder and are not
      // copied into a main class folder.
      testClasses.resolve("feature").copyRecursively(it.file("build/tmp/kotlin-classes/debugScreenshotTest/feature"))
      it.file("src/screenshotTest/kotlin/feature").mkdirs()
      // The source file exists so that sourceFile can point into src/screenshotTest. Its text
      // mentions SharedDevices but is never compiled.
      it.file("src/screenshotTest/kotlin/feature/FeaturePreviews.kt").writeText("@SharedDevices fun FeaturePreview() {}\n")
    }
    run(project, "composePreviewDiscover")
    val previews = json(project.file("build/compose-previews/previews.json"))["previews"]!!.jsonArray.map { it.jsonObject }
    // The list comparison checks order: Small before Large, the order of the @Preview annotations
    // on SharedDevices.
    assertEquals(listOf("feature.FeaturePreviewsKt.FeaturePreview_Small", "feature.FeaturePreviewsKt.FeaturePreview_Large"),
      previews.map { it["id"]!!.jsonPrimitive.content })
    assertEquals("src/screenshotTest/kotlin/feature/FeaturePreviews.kt", previews[0]["sourceFile"]!!.jsonPrimitive.content)
  }

  @Test
  fun renderAllDeletesStaleRendersAndFailsOnMissing() {
    val project = project()
    run(project, "composePreviewDiscover")
    val renders = project.file("build/compose-previews/renders").apply { mkdirs() }
    // Three kinds of render output are set up here. The Card render matches a discovered id and
    // must stay. sample.Gone matches no discovered id and must be deleted. ListPreview_Phone has
    // only an error sidecar, whose message has to show up in the failure.
    val kept = File(renders, "sample.SamplePreviewsKt.CardPreview_Card.png").apply { writeText("png") }
    val stale = File(renders, "sample.Gone.png").apply { writeText("png") }
    File(renders, "sample.SamplePreviewsKt.ListPreview_Phone.png.error.json").writeText("""{"entries":[{"id":"x","renderOutput":"x.png","status":"error","message":"boom"}]}""")
    try {
      run(project, "composePreviewRenderAll")
      fail("missing renders must fail")
    } catch (e: GradleException) {
      // Four previews were discovered and only Card has a png, so three are missing: Phone, Tablet
      // and NamePreview. Phone's line shows its display id, then the function id in parentheses,
      // then the message taken from the error JSON.
      assertTrue(e.message!!, e.message!!.contains("3 preview(s)") && e.message!!.contains("ListPreview_Phone (sample.SamplePreviewsKt.ListPreview): boom"))
    }
    assertTrue(kept.isFile)
    assertFalse(stale.exists())
    // When the task fails, the .validated marker must not be written. It is checked together with
    // stale cleanup, which still happens on the failing run.
    assertFalse(project.file("build/compose-previews/composePreviewRenderAll.validated").exists())
  }

  @Test
  fun daemonStartWritesLaunchFile() {
    // The jar only contains the DaemonMain class entry, and launch's mainClass is expected to name
    // that class.
    val renderer = jar("renderer-desktop.jar", "ee/alnera/composeai/daemon/DaemonMain.class")
    val project = project {
      it.configurations.create("composePreviewDaemonRenderer")
      it.dependencies.add("composePreviewDaemonRenderer", it.files(renderer))
      (it.extensions.getByName("composePreview") as PreviewExtension).daemon.maxHeapMb.set(2048)
      (it.extensions.getByName("composePreview") as PreviewExtension).checks.set(listOf("perfetto"))
    }
    run(project, "composePreviewDaemonStart")
    val launch = json(project.file("build/compose-previews/daemon-launch.json"))
    assertEquals("ee.alnera.composeai.daemon.DaemonMain", launch["mainClass"]!!.jsonPrimitive.content)
    val classpath = launch["classpath"]!!.jsonArray.map { it.jsonPrimitive.content }
    // The order matters: the renderer jar comes first, then the module's Kotlin class folder,
    // which project() filled with the sample classes.
    assertEquals(listOf(renderer.absolutePath, project.file("build/classes/kotlin/main").absolutePath), classpath)
    // maxHeapMb = 2048 shows up twice, as the -Xmx2048m JVM flag and as the
    // composeai.daemon.maxHeapMb property.
    assertTrue(launch["jvmArgs"]!!.jsonArray.map { it.jsonPrimitive.content }.contains("-Xmx2048m"))
    val props = launch["systemProperties"]!!.jsonObject
    assertEquals("2048", props["composeai.daemon.maxHeapMb"]!!.jsonPrimitive.content)
    assertEquals(project.file("build/classes/kotlin/main").absolutePath, props["composeai.daemon.userClassDirs"]!!.jsonPrimitive.content)
    assertEquals(project.file("build/compose-previews/previews.json").absolutePath, props["composeai.daemon.previewsJsonPath"]!!.jsonPrimitive.content)
    // The "perfetto" entry in checks becomes the perfettoTrace=true system property.
    assertEquals("true", props["composeai.daemon.perfettoTrace"]!!.jsonPrimitive.content)
    // The root project path is ":", and no Kotlin Gradle plugin was applied, so the launch file
    // records why the Build Tools API compiler is not used.
    assertEquals("no Kotlin Gradle plugin in :, so no Build Tools API compiler",
      launch["bta"]!!.jsonObject["ineligibilityReason"]!!.jsonPrimitive.content)
  }

  @Test
  fun bundleNamesMavenJarsByCoordinatesAndEmbedsTheRest() {
    // dep is a plain file dependency with no coordinates. lib is resolved by g:lib:2.0 from a
    // local Maven layout whose pom gives it coordinates.
    val dep = jar("dep-1.0.jar", "dep/A.class")
    val repo = tmp.newFolder("repo")
    val lib = repo.resolve("g/lib/2.0").apply { mkdirs() }
    lib.resolve("lib-2.0.pom").writeText("<project><modelVersion>4.0.0</modelVersion><groupId>g</groupId><artifactId>lib</artifactId><version>2.0</version></project>")
    val libJar = jar("lib-2.0.jar", "lib/B.class").copyTo(lib.resolve("lib-2.0.jar"))
    val project = project {
      it.repositories.maven { r -> r.setUrl(repo) }
      it.dependencies.add("implementation", it.files(dep))
      it.dependencies.add("implementation", "g:lib:2.0")
    }
    run(project, "composePreviewDiscover")
    // With no previewIds every render goes in: permutations and resource renders too.
    val renders = listOf("CardPreview_Card.png", "CardPreview_Card_dark.png", "CardPreview_Card_fontScale_1.5.png")
      .map { "sample.SamplePreviewsKt.$it" } + "resources/drawable/bubble.png"
    // Each render's content is its own name, so every file is non-empty and different from the
    // others.
    renders.forEach { project.file("build/compose-previews/renders/$it").apply { parentFile.mkdirs() }.writeText(it) }
    run(project, "composePreviewBundle")
    // The bundle has a .png name but is opened here as a zip.
    ZipFile(project.file("build/compose-previews/bundle.png")).use { zip ->
      assertTrue(renders.all { zip.getEntry("renders/$it") != null })
      val manifest = Json.parseToJsonElement(zip.getInputStream(zip.getEntry("manifest.json")).reader().readText()).jsonObject
      val sha = { f: File -> MessageDigest.getInstance("SHA-256").digest(f.readBytes()).joinToString("") { "%02x".format(it) } }
      // The classpath has three entries. The module itself is recorded by its path ":". dep is
      // inlined under deps/ because it has no coordinates. lib is recorded by group, artifact,
      // version and the SHA-256 hex of its jar.
      assertEquals(setOf("""{"kind":"module","path":":"}""", """{"kind":"embedded","inlinedAs":"deps/dep-1.0.jar"}""",
        """{"kind":"maven","group":"g","artifact":"lib","version":"2.0","type":"jar","sha256":"${sha(libJar)}"}"""),
        manifest["classpath"]!!.jsonArray.map { it.toString() }.toSet())
      // externalClasspath hashes both jars, the embedded one included, while only dep's file is
      // copied into the zip.
      assertEquals(setOf(sha(dep), sha(libJar)), manifest["externalClasspath"]!!.jsonArray.map { it.jsonObject["sha256"]!!.jsonPrimitive.content }.toSet())
      // Four ids match the four discovered previews. Permutation and resource renders are not
      // counted as preview ids.
      assertEquals(4, manifest["previewIds"]!!.jsonArray.size)
      assertTrue(zip.getEntry("classes/sample/SamplePreviewsKt.class") != null && zip.getEntry("deps/dep-1.0.jar") != null)
      assertNull(zip.getEntry("deps/lib-2.0.jar"))
    }
  }

  @Test
  fun bundlePreviewIdsNarrowPreviewsAndRendersAndKeepClassesWhole() {
    // The feature and shared classes sit next to sample in the main class folder, so the bundle
    // has classes beyond those of the selected preview.
    val project = project { p -> listOf("feature", "shared").forEach { testClasses.resolve(it).copyRecursively(p.file("build/classes/kotlin/main/$it")) } }
    run(project, "composePreviewDiscover")
    // NamePreview has a @PreviewParameter, so its renders are rows; the cover is taken from them.
    val name = "sample.SamplePreviewsKt.NamePreview"
    // These are NamePreview's rows _0 and _1, plus a dark permutation row. CardPreview_Card_dark
    // and FeaturePreview_Small belong to unselected previews and must be dropped.
    val kept = listOf("${name}_0.png", "${name}_1.png", "${name}_dark_0.png")
    val others = listOf("sample.SamplePreviewsKt.CardPreview_Card_dark.png", "feature.FeaturePreviewsKt.FeaturePreview_Small.png")
    (kept + others).forEach { project.file("build/compose-previews/renders/$it").apply { parentFile.mkdirs() }.writeText(it) }
    (project.tasks.getByName("composePreviewBundle") as BundlePreviewTask).previewIds.set(listOf(name))
    run(project, "composePreviewBundle")
    val bundle = project.file("build/compose-previews/bundle.png")
    // Each render's content is its own name. A file that starts with "…NamePreview_0.png"
    // therefore shows that the first kept render is written ahead of the zip data, and the same
    // file still opens as a zip below.
    assertTrue(bundle.readText().startsWith(kept[0]))
    ZipFile(bundle).use { zip ->
      val names = zip.entries().asSequence().map { it.name }.toList()
      // Only renders whose names start with the selected id are kept, and the sorted list must
      // equal kept exactly.
      assertEquals(kept.map { "renders/$it" }, names.filter { it.startsWith("renders/") }.sorted())
      // Class folders are bundled whole, so feature and shared classes are present even though
      // only a sample preview was selected.
      assertTrue(names.containsAll(listOf("classes/sample/SamplePreviewsKt.class", "classes/feature/FeaturePreviewsKt.class", "classes/shared/SharedDevices.class")))
      val previews = Json.parseToJsonElement(zip.getInputStream(zip.getEntry("previews.json")).reader().readText()).jsonObject["previews"]!!
      // The previews.json inside the bundle is narrowed to the selected id, unlike the discovered
      // manifest on disk.
      assertEquals(listOf(name), previews.jsonArray.map { it.jsonObject["id"]!!.jsonPrimitive.content })
    }
  }

  @Test
  fun androidGeneratesShardsPropertiesResourcesAndDebugWarnings() {
    val project = project(android = true) {
      // Two shards are asked for through an extra property. The check at 241 reads shard 1's
      // generated class, which loads its part with loadShard(1, 2).
      it.extensions.extraProperties["composeai.render.shards"] = "2"
      (it.extensions.getByName("composePreview") as PreviewExtension).sdkVersion.set(35)
      it.file("src/debug/kotlin").mkdirs()
      it.file("src/debug/kotlin/Debug.kt").writeText("@Preview\nfun DebugPreview() {}\n")
      it.file("src/main/res/drawable").mkdirs()
      // A nine-patch drawable in main res. With two stretches configured, it gets one capture per
      // stretch, in the configured order.
      it.file("src/main/res/drawable/bubble.9.png").writeText("png")
      (it.extensions.getByName("composePreview") as PreviewExtension).resourcePreviews.stretches.set(listOf("HORIZONTAL", "BOTH"))
    }
    run(project, "composePreviewDiscoverAndroidResources")
    val bubble = json(project.file("build/compose-previews/resources.json"))["resources"]!!.jsonArray.single().jsonObject
    assertEquals(listOf("HORIZONTAL", "BOTH"), bubble["captures"]!!.jsonArray.map { it.jsonObject["variant"]!!.jsonObject["stretch"]!!.jsonPrimitive.content })
    run(project, "composePreviewGenerateShards")
    val shard = project.file("build/generated/compose-previews/shards/ee/alnera/composeai/renderer/RobolectricRenderTest_Shard1.java")
    assertTrue(shard.readText().contains("PreviewManifestLoader.loadShard(1, 2)"))
    run(project, "composePreviewRobolectricProperties")
    // The sdk value comes from sdkVersion = 35 set in configure.
    assertEquals("sdk=35\napplication=android.app.Application\n",
      project.file("build/generated/compose-previews/robolectric/ee/alnera/composeai/renderer/robolectric.properties").readText())
    val bundle = project.tasks.getByName("composePreviewBundle") as BundlePreviewTask
    // run() skips onlyIf, so the bundle task's onlyIf is checked directly against the Android
    // backend.
    assertTrue(bundle.backend.get() == "android" && (bundle as org.gradle.api.internal.TaskInternal).onlyIf.isSatisfiedBy(bundle))
    val apk = project.file("build/intermediates/res.ap_").apply { parentFile.mkdirs() }.apply { writeText("apk") }
    project.file("build/intermediates/unit_test_config_directory/debugUnitTest/generateDebugUnitTestConfig/out/com/android/tools/test_config.properties")
      .apply { parentFile.mkdirs() }.writeText("android_resource_apk=${apk.path}\nandroid_merged_manifest=${apk.path}\n")
    run(project, "composePreviewDiscover")
    run(project, "composePreviewBundle")
    ZipFile(project.file("build/compose-previews/bundle.png")).use { zip ->
      val manifest = Json.parseToJsonElement(zip.getInputStream(zip.getEntry("manifest.json")).reader().readText()).jsonObject
      assertEquals("android/intermediates/res.ap_", manifest["androidResources"]!!.jsonObject["resourceApkPath"]!!.jsonPrimitive.content)
      assertTrue(zip.getEntry("android/intermediates/res.ap_") != null)
    }
    run(project, "composePreviewCheckDebug")
    // The debug warning is only visible in Gradle's log, which captureLog copies into log.
    assertTrue(log.toString().contains("w: src/debug/kotlin/Debug.kt: @Preview functions in src/debug/"))
  }

  @Test
  fun xrCompositeSkipsABinaryThatCannotStart() {
    // surefire sets DISPLAY, so the baker runs the binary itself.
    val binary = tmp.newFile("xr-composite").apply { writeText("#!/bin/sh\n"); setExecutable(false) }
    val project = project(android = true)
    val renders = project.layout.buildDirectory.dir("compose-previews/xr-renders")
    project.file("build/compose-previews/xr-renders/a/scene.json").apply { parentFile.mkdirs() }.writeText("{}")
    // The baker is built directly with the binary path, the render folder and a null third value,
    // then run against the XR composite task. Scene folder "a" holds the only scene.json.
    XrCompositeBaker(project.provider { binary.path }, renders, project.provider { null }).execute(project.tasks.getByName("composePreviewCompositeXr"))
    // Failing to start the binary must be logged with the scene folder's name and not thrown,
    // since the test reaches this assertion.
    assertTrue(log.toString().contains("xr-composite could not start for a"))
  }

  @Test
  fun androidRenderTestGetsRendererPropertiesAndClasspath() {
    // The jar's file name has no .jar extension. Its only entry is the renderer test class that
    // the render task must select.
    val renderer = jar("renderer.android-classes", "ee/alnera/composeai/renderer/RobolectricRenderTest.class")
    val project = project(android = true) {
      it.configurations.create("composePreviewRenderer")
      it.dependencies.add("composePreviewRenderer", it.files(renderer))
    }
    val render = project.tasks.getByName("composePreviewRender") as GradleTest
    assertEquals(project.file("build/compose-previews/previews.json").absolutePath, render.systemProperties["composeai.render.manifest"])
    assertEquals(project.file("build/compose-previews/renders").absolutePath, render.systemProperties["composeai.render.outputDir"])
    assertEquals("full", render.systemProperties["composeai.render.tier"])
    assertEquals("false", render.systemProperties["robolectric.usePreinstrumentedJars"])
    // The classpath must hold the renderer jar and the generated robolectric folder, where
    // composePreviewRobolectricProperties writes robolectric.properties.
    assertTrue(render.classpath.files.containsAll(listOf(renderer, project.file("build/generated/compose-previews/robolectric"))))
    assertEquals(setOf("ee/alnera/composeai/renderer/RobolectricRenderTest.class"),
      render.testClassesDirs.asFileTree.matching { f -> f.include(render.includes) }.visitedPaths())
    val validate = render.actions.first()
    // The first action checks the render classpath and throws while no android.app.Application
    // class can be found.
    val e = assertThrows(GradleException::class.java) { validate.execute(render) }
    assertTrue(e.message!!, e.message!!.contains("android.app.Application is not on the preview render class path"))
    // An empty class file under the debug Kotlin class folder is enough to make the check pass.
    project.file("build/tmp/kotlin-classes/debug/android/app/Application.class").apply { parentFile.mkdirs() }.writeText("")
    validate.execute(render)
  }

  companion object {
    /** The compiled test sources: the previews of packages sample, feature and shared. */
    val testClasses = File(sample.Names::class.java.protectionDomain.codeSource.location.toURI())

    /** Everything the tests print, Gradle's log included (it keeps the System.out it finds first). */
    val log = ByteArrayOutputStream()

    /**
     * This runs once before any test, so that Gradle's logging takes the teeing stream. Each byte
     * goes to the previous stdout and into log. log is never cleared, so a contains check can also
     * match text printed by an earlier test.
     */
    @BeforeClass @JvmStatic
    fun captureLog() {
      val out = System.out
      System.setOut(PrintStream(object : OutputStream() { override fun write(b: Int) { out.write(b); log.write(b) } }, true))
    }
  }

  /**
   * Gathers the relative paths of files only; directories are skipped.
   */
  private fun org.gradle.api.file.FileTree.visitedPaths(): Set<String> =
    mutableSetOf<String>().also { paths -> visit { if (!it.isDirectory) paths += it.relativePath.pathString } }
}
