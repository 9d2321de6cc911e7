/*
 * Wires the preview tooling into a Gradle project: `apply` creates the `composePreview` extension,
 * watches for the Android application or library plugin, and builds the shared task set in
 * `Common` once, whether a debug variant callback or `afterEvaluate` needs it first. `Common`'s
 * initializers and `init` register discovery, SVG and Lottie renders, the `composePreviewRender`
 * aggregate, the render-all, check and compile tasks, and, on non-Android modules, the bundle and
 * desktop daemon tasks. For the Android debug variant, `registerVariant` then reconfigures the
 * shared discover and render tasks with Android class folders, the Robolectric class path, shards
 * and system properties. It also registers the bundle, resource, XR and daemon tasks. `android`
 * must be set before `Common` is first built, because `Common` copies it once.
 */
package ee.alnera.composeai.plugin

import com.android.build.api.artifact.SingleArtifact
import com.android.build.api.dsl.CommonExtension
import com.android.build.api.variant.AndroidComponentsExtension
import com.android.build.api.variant.Variant
import ee.alnera.composeai.plugin.daemon.DaemonBootstrapTask
import java.io.File
import javax.inject.Inject
import org.gradle.api.DefaultTask
import org.gradle.api.JavaVersion
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.artifacts.Configuration
import org.gradle.api.file.Directory
import org.gradle.api.file.FileCollection
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.compile.JavaCompile
import org.gradle.api.tasks.testing.Test
import org.gradle.jvm.toolchain.JavaToolchainService

/**
 * Plugin `ee.alnera.composeai.preview`: creates the `composePreview` extension and, unless it is
 * disabled, registers the preview tasks; an Android module also gets the Robolectric render
 * tasks of its debug variant.
 */
abstract class ComposePreviewPlugin @Inject constructor(private val javaToolchains: JavaToolchainService) : Plugin<Project> {
  override fun apply(project: Project) {
    val extension = project.extensions.create("composePreview", PreviewExtension::class.java)
    // Read only when `common` is first built; a change after that is not seen by the shared tasks.
    var android = false
    // `by lazy` makes one `Common` shared by every caller. Building it registers tasks by fixed
    // names, and Gradle rejects a second registration of the same name.
    val common by lazy { Common(project, extension, android) }
    // `withPlugin` runs its action at once if the plugin is already applied, or later when it is,
    // so the order in which the plugins are applied does not matter.
    for (id in listOf("com.android.application", "com.android.library")) {
      project.pluginManager.withPlugin(id) {
        android = true
        // Only the variant named `debug` gets render tasks, and only if the extension is enabled
        // when AGP runs this callback.
        project.extensions.getByType(AndroidComponentsExtension::class.java).onVariants { variant ->
          if (variant.name == "debug" && extension.enabled.get()) registerVariant(common, variant)
        }
      }
    }
    // Touching `common` builds it if no variant callback has done so yet. On a disabled module
    // nothing is registered at all.
    project.afterEvaluate { if (extension.enabled.get()) common }
  }

  /**
   * Null when the property is unset, so the `== "true"` checks below treat an unset property as
   * off and `!= "false"` as on.
   */
  private fun prop(project: Project, name: String): String? = project.findProperty(name)?.toString()

  /** Tasks every module gets. */
  private inner class Common(val project: Project, val extension: PreviewExtension, val android: Boolean) {
    // Root under the build folder from which previews.json, renders, the bundle and the daemon
    // files below are mapped.
    val previewOutputDir: Provider<Directory> = project.layout.buildDirectory.dir("compose-previews")
    // Only the exact text `true` turns it on; the flag is handed to the renderer configuration
    // actions and shard compile.
    val useLocalRenderer = prop(project, "composeai.useLocalRenderer") == "true"
    // A function rather than a value, so the configuration name is computed whenever it is called.
    val depConfigName = { ComposePreviewTasks.dependencyConfigName(project) }
    // The provider defers which class folders count until the collection is resolved.
    val sourceClassDirs = project.files(project.provider(ActiveSourceClassDirs(project)))
    val tasks = project.tasks
    // One jar view, reused wherever project dependency jars are wired into discover and the
    // bundle.
    val jarView = JarArtifactViewConfigurer(ComposePreviewTasks.consumerArtifactTypeAttribute)
    val discover: TaskProvider<DiscoverPreviewsTask> = tasks.register("composePreviewDiscover", DiscoverPreviewsTask::class.java) {
      it.group = "compose preview"
      it.description = "Find @Preview functions in the compiled classes and write previews.json"
      // `onlyIf` is checked at execution time, so the extension's setting when the build runs
      // decides whether discovery happens.
      it.onlyIf(DiscoverEnabledSpec(extension))
      it.classDirs.from(sourceClassDirs)
      ComposePreviewTasks.wireProjectClasses(project, it, DiscoverProjectClassJarsGetter, depConfigName(), jarView)
      it.sourceFiles.from(project.files(project.provider(ActiveSourceFiles(project))).asFileTree.matching(ActiveSourceFilesFilter))
      it.projectDirectory.set(project.projectDir.absolutePath)
      it.moduleName.set(project.name)
      // The Android name is the literal `debug`, matching the only variant `registerVariant`
      // handles.
      it.variantName.set(if (android) "debug" else "desktop")
      it.previewsJson.set(previewOutputDir.map(PreviewsJsonFile))
      // A `matching` collection is live, so compile tasks registered later that match the spec
      // still become dependencies.
      it.dependsOn(tasks.matching(DesktopCompileTaskSpec))
    }
    // `maybeCreate` inside `rendererConfig` returns an existing configuration of the same name
    // instead of failing.
    val svgConfig = rendererConfig("composePreviewSvgRenderer")
    val lottieConfig = rendererConfig("composePreviewLottieRenderer")
    // One data-products folder under the output root, shared by the SVG and Lottie render tasks.
    val dataProducts = previewOutputDir.map(DataProductsDirectoryTransformer)
    val svg = tasks.register("composePreviewRenderSvg", RenderPreviewsTask::class.java,
      SvgRenderTaskConfig(project, previewOutputDir, svgConfig, dataProducts, discover, extension))
    val lottie = tasks.register("composePreviewRenderLottie", RenderPreviewsTask::class.java,
      LottieRenderTaskConfigurer(project, previewOutputDir, lottieConfig, dataProducts, discover, extension))
    // On Android this is a bare `RobolectricRenderTask` that `registerVariant` configures later
    // through `tasks.named`. Elsewhere it is a plain task that only carries the SVG and Lottie
    // wiring added in `init`.
    val render: TaskProvider<out Task> =
      if (android) tasks.register("composePreviewRender", RobolectricRenderTask::class.java)
      else tasks.register("composePreviewRender") { it.group = "compose preview"; it.onlyIf(RenderEnabledSpec(extension)) }

    // Runs after every property above is initialized, because Kotlin runs initializers and `init`
    // blocks in declaration order; `render`, `svg` and `lottie` must already exist here.
    init {
      render.configure(SvgRenderTaskDependency(svg))
      render.configure(LottieRenderTaskDependency(lottie))
      // The device frame property becomes an empty string when unset, so the prefetch action
      // always gets a present value.
      render.configure { it.doFirst(PrefetchDeviceArtAction(AndroidPreviewSupport.resolveDeviceFrameDevice(project))) }
      // The list order fixes the indexes passed below: 0 filter, 1 id filter, 2 id exclude.
      val filters = listOf(ComposePreviewTasks::previewFilterProperty, ComposePreviewTasks::previewIdFilterProperty, ComposePreviewTasks::previewIdExcludeProperty).map { it(project) }
      // `composeai.render.missingRenders` defaults to `fail` when the property is unset.
      tasks.register("composePreviewRenderAll", DefaultTask::class.java, RenderAllPreviewsConfigure(
        render, previewOutputDir.map(PreviewsJsonFileTransformer), AndroidPreviewSupport.resolveTier(project),
        project.providers.gradleProperty("composeai.render.missingRenders").map(MissingRendersTransformer).orElse("fail"),
        permutations(project), filters[0], filters[1], filters[2],
        previewOutputDir.map(ValidationMarkerTransformer), previewOutputDir,
      ))
      // The XR dependencies are added only when `composeai.render.xr` is exactly `true`.
      if (prop(project, "composeai.render.xr") == "true") tasks.named("composePreviewRenderAll").configure(XrPreviewDependencies)
      // `configureEach` applies to matching unit-test tasks registered now and later, each when it
      // is realized.
      tasks.matching(PixelTestUnitTestTaskSpec).configureEach(RenderBeforeUnitTestsAction(extension.renderBeforeUnitTests))
      tasks.register("composePreviewCheckDebug", CheckDebugPreviewsTask::class.java,
        CheckDebugTaskConfigurer(project.fileTree("src/debug").also(DebugSourceTreeConfigurer::execute), project))
      // Android compiles only `compileDebugKotlin`; other modules use the desktop candidate list.
      tasks.register("composePreviewCompile", DefaultTask::class.java, CompileOnlyTaskAction(project, extension,
        if (android) listOf("compileDebugKotlin") else ComposePreviewTasks.DESKTOP_COMPILE_TASK_CANDIDATES))
      // Android modules register the bundle and daemon in `registerVariant`, which has the
      // variant's class path and resources. Here the nulls mean no unit-test config and no
      // unit-test runtime class path.
      if (!android) {
        registerBundle(depConfigName(), sourceClassDirs, null, null)
        registerDesktop()
      }
      // `hasPlugin` checks only the plugins applied when `Common` is built; Kotlin plugins applied
      // later do not get these configurations.
      if (ComposePreviewTasks.KOTLIN_PLUGIN_IDS.any(project.pluginManager::hasPlugin)) {
        BtaConfigurationsAction(project, project.configurations.maybeCreate(ComposePreviewTasks.BTA_IMPL_CONFIG),
          project.configurations.maybeCreate(ComposePreviewTasks.BTA_PLUGIN_CONFIG)).execute(project)
      }
      // Both the SVG and Lottie configurations get the same renderer setup, switched by
      // `useLocalRenderer`.
      for (config in listOf(svgConfig, lottieConfig)) RendererDesktopConfigAction(config, useLocalRenderer, project, config.name).execute(project)
    }

    /**
     * `composePreviewBundle` over the dependency configuration [configName]; an Android module
     * also hands over its unit-test config and runtime class path.
     */
    fun registerBundle(configName: String, classDirs: FileCollection, unitTestConfig: FileCollection?, unitTestRuntime: (() -> FileCollection?)?) {
      // An unset property yields an absent provider, so the transformer runs only on a set value.
      val bool = { name: String, t: org.gradle.api.Transformer<Boolean, String> -> project.providers.gradleProperty(name).map(t) }
      val bundle = tasks.register("composePreviewBundle", BundlePreviewTask::class.java, BundleTaskConfigurer(
        { ComposePreviewTasks.dependencyBinding(project, configName) }, previewOutputDir, classDirs,
        project.provider(FirstExistingResourcesDir(project)), project, unitTestConfig, unitTestRuntime,
        project.providers.gradleProperty("composeai.bundle.previewIds").map(ParsePreviewIds),
        bool("composeai.bundle.embedDeps", EmbedDepsFlag), bool("composeai.bundle.includeDataExtensions", IncludeDataExtensionsFlag),
        if (android) "android" else "desktop", PluginVersion.value,
        project.providers.gradleProperty("composeai.bundle.output").map(ToFile).orElse(previewOutputDir.map(BundleOutputFile)),
        "composePreviewDiscover", extension,
      ))
      // Project dependencies reach the bundle twice: once as class folders through
      // `ClassesDirView` and once as jars through `jarView`.
      bundle.configure {
        ComposePreviewTasks.wireProjectClasses(project, it, BundleProjectClassDirsGetter, configName, ClassesDirView)
        ComposePreviewTasks.wireProjectClasses(project, it, BundleProjectClassJarsGetter, configName, jarView)
      }
      // Only Android modules get the module-resources wiring.
      if (android) bundle.configure(BundleModuleResourceConfigurer(project))
    }

    /** A renderer's class path; the Android ones get the Compose-line and Hamcrest rules. */
    fun rendererConfig(name: String, androidGraph: Boolean = false): Configuration = project.configurations.maybeCreate(name).also {
      // The configuration is only resolved here and is not offered as a variant to other projects.
      it.isCanBeConsumed = false
      // Only Android renderer graphs get the Hamcrest and Compose-line rules. Desktop renderer
      // configurations resolve without them.
      if (androidGraph) {
        it.resolutionStrategy.eachDependency(HamcrestDependencyRule)
        // The floor stays on unless `composeai.render.floorComposeLine` is exactly `false`.
        it.resolutionStrategy.eachDependency(ComposeLineResolutionRule(prop(project, "composeai.render.floorComposeLine") != "false"))
      }
    }

    fun registerDesktop() {
      // The desktop daemon has its own renderer configuration, set up like the SVG and Lottie
      // ones.
      val daemonRenderer = rendererConfig("composePreviewDaemonRenderer")
      RendererDesktopConfigAction(daemonRenderer, useLocalRenderer, project, daemonRenderer.name).execute(project)
      AlignDesktopToolWithConsumerGraphAction(depConfigName, project, daemonRenderer).execute(project)
      // The class path guard task is passed to the daemon task configuration.
      val guard = tasks.register("composePreviewValidateClasspath", ValidateComposePreviewClasspathTask::class.java,
        DesktopClasspathGuardAction(depConfigName, daemonRenderer, project))
      // Unset properties become an empty string, so the daemon configuration always receives a
      // present value.
      val property = { name: String -> project.providers.gradleProperty(name).orElse("") }
      val daemon = tasks.register("composePreviewDaemonStart", DaemonBootstrapTask::class.java, DesktopDaemonStartTaskConfig(
        depConfigName, project, extension, daemonRenderer, sourceClassDirs,
        project.files(project.provider { listOfNotNull(FirstExistingResourcesDir(project).call()) }),
        previewOutputDir.map(RendersDirPathTransformer), fontsCacheDir(project),
        property("composeai.fonts.offline"), property("composeai.fonts.failOnFallback"),
        property("composeai.svg.embedFonts"), property("composeai.svg.background"), property("composeai.render.hostTheme"),
        CheapSignalFiles.collect(project).joinToString(File.pathSeparator), previewOutputDir.map(PreviewsJsonPathTransformer),
        historyDir(project), previewOutputDir, previewOutputDir.map(DaemonLaunchFileTransformer), guard, USER_CLASS_MARKERS,
      ))
      // The module's class and resource folders on the daemon class path are built first.
      daemon.configure { it.dependsOn(tasks.matching(DesktopCompileTaskSpec), tasks.matching(DaemonResourceTaskSpec)) }
      // Tooling validation is registered only if the dependency configuration exists.
      // `rootComponent` is a provider, so the graph is resolved only when the value is read.
      project.configurations.findByName(depConfigName())?.let { config ->
        tasks.register("composePreviewValidateTooling", ValidatePreviewToolingPresentTask::class.java,
          ValidateToolingTaskConfig(project, config.incoming.resolutionResult.rootComponent))
      }
    }
  }

  /** Selects class folders (of project dependencies). */
  private object ClassesDirView : org.gradle.api.Action<org.gradle.api.artifacts.ArtifactView.ViewConfiguration> {
    override fun execute(view: org.gradle.api.artifacts.ArtifactView.ViewConfiguration) {
      // Asks the view for the `java-classes-directory` artifact type, so project dependencies
      // yield their class folders instead of jars.
      view.attributes.attribute(ComposePreviewTasks.consumerArtifactTypeAttribute, "java-classes-directory")
    }
  }

  private fun permutations(project: Project): Provider<List<String>> =
    project.providers.gradleProperty("composeai.preview.permutations").map(PreviewPermutationsTransformer).orElse(emptyList())

  /**
   * The cache lives in the Gradle user home, so every project and build on the machine shares it.
   */
  private fun fontsCacheDir(project: Project) = File(project.gradle.gradleUserHomeDir, "caches/composeai/fonts").absolutePath

  /**
   * `.get()` resolves the build folder at call time, so a later change to the build directory is
   * not reflected in this path.
   */
  private fun historyDir(project: Project) = project.layout.buildDirectory.dir("compose-previews/history").get().asFile.absolutePath

  /** The Robolectric render tasks of one Android variant. */
  private fun registerVariant(common: Common, variant: Variant) {
    // Reuses the shared `Common` state; the tasks it registered are reconfigured here rather than
    // registered again.
    val project = common.project
    val extension = common.extension
    val tasks = project.tasks
    val name = variant.name
    val cap = name.replaceFirstChar { it.uppercase() }
    val out = common.previewOutputDir
    val build = project.layout.buildDirectory
    // Previews under src/screenshotTest (the screenshot plugin's source set) are discovered too.
    val screenshotCompile = listOf("compile${cap}ScreenshotTestKotlin")
    // Adds the variant's project dependency jars and Android class output folders to discovery,
    // including those of the screenshotTest source set.
    common.discover.configure {
      ComposePreviewTasks.wireProjectClasses(project, it, DiscoverProjectClassJarsGetter, "${name}RuntimeClasspath", common.jarView)
      // Both Kotlin output layouts (`tmp/kotlin-classes` and `built_in_kotlinc`) are listed, plus
      // javac output, for the variant and its screenshotTest classes.
      it.classDirs.from(build.dir("tmp/kotlin-classes/$name"), build.dir("intermediates/built_in_kotlinc/$name/classes"), build.dir("intermediates/javac/$name/classes"),
        build.dir("tmp/kotlin-classes/${name}ScreenshotTest"), build.dir("intermediates/built_in_kotlinc/${name}ScreenshotTest/classes"))
      it.sourceFiles.from(project.files("src/main", "src/$name", "src/screenshotTest").asFileTree.matching(DiscoverSourcesConfigurer))
      it.dependsOn(tasks.matching(MainCompileTaskSpec(listOf("compile${cap}Kotlin"))), tasks.matching(DiscoverScreenshotTaskSpec(screenshotCompile)))
    }
    // The default renderer artifact is added only when the configuration has no dependencies, so a
    // dependency the user declared on it is kept.
    val renderer = common.rendererConfig("composePreviewRenderer", true).also {
      if (it.dependencies.isEmpty()) project.dependencies.add(it.name, "ee.alnera.composeai:renderer-android:${PluginVersion.value}")
    }
    // The fallbacks form a chain: with no unit-test runtime class path the renderer configuration
    // is used, and with no screenshot-test one the unit-test choice is reused.
    val testConfig = project.configurations.findByName("${name}UnitTestRuntimeClasspath") ?: renderer
    val screenshotConfig = project.configurations.findByName("${name}ScreenshotTestRuntimeClasspath") ?: testConfig
    val artifactType = ComposePreviewTasks.consumerArtifactTypeAttribute
    val rendererClassDirs = project.objects.fileCollection().from(
      renderer.incoming.artifactView(AndroidClassesArtifactViewConfigurer(artifactType)).files.elements.map(XrRendererClassDirs(project)))
    val xrConfig = common.rendererConfig("composePreviewXrRenderer", true)
    val xrClassDirs = project.objects.fileCollection().from(
      xrConfig.incoming.artifactView(XrRendererJarsView(artifactType)).files.elements.map(XrRendererClassDirs(project)))
    // Follows discover's class folders, so rendering reads the same folders that discovery
    // scanned.
    val variantClassDirs = project.objects.fileCollection().from(common.discover.map { it.classDirs })
    // The fixed AGP output path of the variant's unit-test config; the bundle reads
    // `test_config.properties` from it below.
    val unitTestConfigDir = build.dir("intermediates/unit_test_config_directory/${name}UnitTest/generate${cap}UnitTestConfig/out")
    // Passed to `buildTestClasspath` and the test configurers; only the exact text `true` adds the
    // screenshot-test runtime configuration.
    val legacyUnion = prop(project, "composeai.render.legacyClasspathUnion") == "true"
    // `compileSdk` from the Android extension is given as a provider, read only when the task's
    // inputs are resolved.
    val robolectricProps = tasks.register("composePreviewRobolectricProperties", GenerateRobolectricPropertiesTask::class.java,
      RobolectricPropertiesConfigurer(extension, project.provider { project.extensions.findByType(CommonExtension::class.java)?.compileSdk },
        build.dir("generated/compose-previews/robolectric")))
    val components = project.extensions.getByType(AndroidComponentsExtension::class.java)
    // The fallback is an empty list, so when AGP's boot class path is empty the render class path
    // gets no boot entries.
    val classpath = AndroidPreviewClasspath.buildTestClasspath(project, components.sdkComponents.bootClasspath,
      project.provider { emptyList<File>() }, renderer, rendererClassDirs, variantClassDirs, testConfig, screenshotConfig,
      unitTestConfigDir, robolectricProps.flatMap { it.outputDir }, legacyUnion)
    // A missing or non-numeric value gives 1. Only values above 1 take the sharded path below, so
    // 0 or a negative count renders unsharded.
    val shardCount = prop(project, "composeai.render.shards")?.toIntOrNull() ?: 1
    val shards = tasks.register("composePreviewGenerateShards", GenerateRenderShardsTask::class.java,
      GenerateShardsConfigurer(shardCount, build.dir("generated/compose-previews/shards")))
    val shardClasses = build.dir("compose-previews/shard-classes")
    val compileShards = tasks.register("composePreviewCompileShards", JavaCompile::class.java, CompileShardsConfigurer(
      shards, classpath, shardClasses, tasks.matching(UnitTestConfigSpec(cap)),
      project.pluginManager.hasPlugin("com.android.compose.screenshot"), project, common.useLocalRenderer, cap,
      listOf("compile${cap}ScreenshotTestKotlin")))
    // The JVM running Gradle. For example, Gradle on Java 11 gives 11, below the renderer's 17, so
    // a Java 17 launcher is chosen unless an override or the unit-test task applies first.
    val gradleMajor = JavaVersion.current().majorVersion.toInt()
    // A non-numeric value is ignored and treated as no override.
    val javaOverride = prop(project, "composeai.render.javaVersion")?.toIntOrNull()
    // `warn` when unset; handed with the renderer coordinates to the class path validation.
    val duplicatesMode = prop(project, "composeai.render.classpathDuplicates") ?: "warn"
    val coords = ComposePreviewTasks.dependencyBinding(project, renderer.name).coordinates
    val manifest = out.map(ManifestFileTransformer)
    // The list order fixes the indexes: 0 filter, 1 id filter, 2 id exclude, 3 row exclude.
    val filters = listOf(ComposePreviewTasks::previewFilterProperty, ComposePreviewTasks::previewIdFilterProperty,
      ComposePreviewTasks::previewIdExcludeProperty, ComposePreviewTasks::previewRowExcludeProperty).map { it(project) }
    // Looking the task up with its type works only because `Common` registered
    // `composePreviewRender` as a `RobolectricRenderTask` on Android.
    tasks.named("composePreviewRender", RobolectricRenderTask::class.java).configure { t ->
      t.group = "compose preview"
      t.description = "Render the discovered @Preview functions of the $name variant via Robolectric"
      t.onlyIf(RenderEnabledSpec(extension))
      // With shards, the generated and compiled shard classes become the tests, for example
      // `RobolectricRenderTest_Shard0.class`. Without shards, the single test class is taken from
      // the renderer's class folders.
      if (shardCount > 1) {
        t.testClassesDirs = project.files(compileShards.flatMap { it.destinationDirectory })
        t.classpath = classpath + project.files(compileShards.map(ShardClassesDirTransformer))
        t.include("**/RobolectricRenderTest_Shard*.class")
      } else {
        t.testClassesDirs = rendererClassDirs
        t.classpath = classpath
        t.include("**/RobolectricRenderTest.class")
      }
      t.useJUnit()
      configureRenderTaskReporting(t)
      t.jvmArgs(AndroidPreviewClasspath.buildJvmArgs())
      // A null launcher leaves the task on Gradle's default JVM.
      AndroidPreviewSupport.renderJavaLauncher(javaToolchains, gradleMajor, RENDER_BYTECODE_MAJOR, javaOverride,
        tasks.findByName("test${cap}UnitTest") as? Test)?.let { t.javaLauncher.set(it) }
      // Conventions, so a value set on the task property elsewhere takes precedence.
      t.previewFilters.convention(filters[0])
      t.previewIdFilters.convention(filters[1])
      t.previewIdExcludes.convention(filters[2])
      t.previewRowExcludes.convention(filters[3])
      t.permutations.convention(permutations(project))
      t.systemProperty("robolectric.graphicsMode", "NATIVE")
      t.systemProperty("robolectric.looperMode", "PAUSED")
      t.systemProperty("robolectric.conscryptMode", "OFF")
      t.systemProperty("robolectric.pixelCopyRenderMode", "hardware")
      // These `.get()` calls read the values at configuration time, so the system properties hold
      // the values of that moment.
      t.systemProperty("composeai.render.manifest", manifest.get())
      t.systemProperty("composeai.render.outputDir", out.map(RendersDirPathTransformer).get())
      t.systemProperty("composeai.render.tier", AndroidPreviewSupport.resolveTier(project).get())
      // Also fixed at configuration time, unlike the filters below.
      t.systemProperty("composeai.preview.permutations", t.permutations.get().joinToString(","))
      // The filters are read at execution time. An empty Gradle-side list falls back to the
      // same-named `-D` property of the Gradle JVM, and an empty result adds no argument.
      t.jvmArgumentProviders.add(AndroidPreviewSupport.PreviewFilterSystemPropsProvider(
        t.previewFilters, t.previewIdFilters, t.previewIdExcludes, t.previewRowExcludes, project.providers.provider { System.getProperties() }))
      t.outputs.dir(out.map(RendersDirTransformer)).withPropertyName("rendersDir")
      // Whether outputs may be cached depends on the tier and the task's filters, checked by
      // `PreviewFilterSpec`.
      t.outputs.cacheIf(PreviewFilterSpec(AndroidPreviewSupport.resolveTier(project), t))
      // Validation runs first in the task action, with the duplicates mode and renderer
      // coordinates.
      t.doFirst(ClasspathValidationAction(t, duplicatesMode, coords))
      t.dependsOn(common.discover, robolectricProps, tasks.matching(ScreenshotCompileTaskSpec(screenshotCompile)))
    }
    // The runtime class path is looked up lazily through the lambda, and is null when the variant
    // has no unit-test runtime configuration.
    common.registerBundle("${name}RuntimeClasspath", variantClassDirs,
      project.files(unitTestConfigDir.map { it.file("com/android/tools/test_config.properties") }),
      { project.configurations.findByName("${name}UnitTestRuntimeClasspath") })
    val resources = out.map(ResourcesRendersSubtree)
    // The resource render test reuses the variant's class path, JVM choice and validation
    // settings, writing under the resources subtree.
    tasks.register("composePreviewRenderResources", Test::class.java, RenderTestConfigurer(
      project, cap, rendererClassDirs, testConfig, legacyUnion, classpath, out.map(ResourcesManifestPath),
      resources.map(DesktopAbsolutePathTransformer), resources, robolectricProps, common.useLocalRenderer, javaToolchains,
      gradleMajor, RENDER_BYTECODE_MAJOR, javaOverride, duplicatesMode, coords))
    // `res` may be null when the variant has no resource sources.
    tasks.register("composePreviewDiscoverAndroidResources", DiscoverAndroidResourcesTask::class.java, ResourcePreviewTaskConfigurer(
      variant.sources.res?.all, variant.artifacts.get(SingleArtifact.MERGED_MANIFEST), project, variant, extension,
      project.projectDir.absolutePath, out))
    val xrRenders = out.map { it.dir("xr-renders") }
    // The XR render test gets the XR renderer's class folders and all four filters, and writes its
    // renders to `xr-renders`.
    tasks.register("composePreviewRenderXr", Test::class.java, XrRenderTestConfigurer(
      project, cap, xrClassDirs, testConfig, legacyUnion, classpath, manifest, xrRenders.map(DesktopAbsolutePathTransformer),
      xrRenders, common.discover, robolectricProps, common.useLocalRenderer, javaToolchains, gradleMajor,
      RENDER_BYTECODE_MAJOR, javaOverride, filters[0], filters[1], filters[2], filters[3], duplicatesMode, coords))
    val providers = project.providers
    // Both inputs default to an empty string, so the resolver always gets two present values.
    val cacheRoot = providers.environmentVariable("XDG_CACHE_HOME").orElse("").zip(providers.systemProperty("user.home").orElse(""), XrCacheRootResolver)
    val platform = providers.systemProperty("os.name").orElse("").zip(providers.systemProperty("os.arch").orElse(""), XrPlatformTokenResolver)
    // The casts only widen the providers' type to nullable strings for the configurer.
    @Suppress("UNCHECKED_CAST")
    tasks.register("composePreviewCompositeXr", DefaultTask::class.java, XrCompositeTaskConfigurer(
      providers.gradleProperty("composeai.xrComposite.binary").orElse(cacheRoot.zip(platform, XrCompositeBinaryPathMapper(PluginVersion.value))) as Provider<String?>,
      providers.gradleProperty("composeai.xrComposite.config").map(XrCompositeMaterialsDir) as Provider<String?>,
      xrRenders))
    // The Android daemon reuses the render class path inputs and font, SVG, theme, time and
    // resource settings, each as an empty string when unset.
    tasks.register("composePreviewDaemonStart", DaemonBootstrapTask::class.java, AndroidPreviewTaskConfigurer(
      project, cap, name, extension, components.sdkComponents.bootClasspath, project.provider { emptyList<File>() },
      renderer, rendererClassDirs, variantClassDirs, testConfig, screenshotConfig, unitTestConfigDir, robolectricProps,
      legacyUnion, manifest, out.map(RendersDirPathTransformer), fontsCacheDir(project),
      providers.gradleProperty("composeai.fonts.offline").orElse(""), providers.gradleProperty("composeai.fonts.failOnFallback").orElse(""),
      providers.gradleProperty("composeai.svg.embedFonts").orElse(""), providers.gradleProperty("composeai.svg.background").orElse(""),
      providers.gradleProperty("composeai.render.hostTheme").orElse(""), providers.gradleProperty("composeai.render.fixedTime").orElse(""),
      CheapSignalFiles.collect(project).joinToString(File.pathSeparator),
      variant.sources.res?.all?.let { project.files(it).elements.map(DaemonResDirsTransformer) } ?: providers.provider(EmptyDaemonResDirs),
      historyDir(project), out, common.discover, javaToolchains, gradleMajor, RENDER_BYTECODE_MAJOR, javaOverride,
      duplicatesMode, coords, USER_CLASS_MARKERS))
    // What writes the unit-test config folder on the render class path (and in the bundle) runs first.
    for (task in listOf("composePreviewRender", "composePreviewRenderXr", "composePreviewDaemonStart", "composePreviewBundle")) {
      // This runs after all four tasks are registered, which it must, because `tasks.named` fails
      // for a name not yet registered.
      tasks.named(task).configure { it.dependsOn(tasks.matching(CapVariantTaskSpec(cap))) }
    }
  }

  /**
   * `RENDER_BYTECODE_MAJOR` feeds each JVM choice above. `USER_CLASS_MARKERS` is passed to both
   * daemon task configurers.
   */
  private companion object {
    /** The renderer is compiled for Java 17. */
    const val RENDER_BYTECODE_MAJOR = 17
    /** Class output folders of the module's own code, as they end on the daemon class path. */
    val USER_CLASS_MARKERS = listOf("classes/kotlin/desktop/main", "classes/kotlin/android/main", "classes/kotlin/jvm/main",
      "classes/kotlin/main", "tmp/kotlin-classes/debug", "built_in_kotlinc/debug/classes")
  }
}
