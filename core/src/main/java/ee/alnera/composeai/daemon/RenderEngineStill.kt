/*
 * The sandbox side of a render: RenderEngine turns a request's `key=value;` payload (the keys
 * PreviewManifestRouter.routePayload emits) into a RenderSpec and, for the default mode, a still
 * capture: the preview's qualifiers are applied, the preview composed (InvokeWithOptionalWrapper:
 * its wrappers and @PreviewParameter row) in a compose rule over ComponentActivity inside the data
 * extensions its overrides plan, the clock advanced and the surface root written to a PNG.
 */
package ee.alnera.composeai.daemon

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.unit.IntSize
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import java.io.File
import java.util.Base64
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.data.render.extensions.compose.ComposeDataExtensionPipeline
import ee.alnera.composeai.data.render.extensions.compose.RecordingExtensionCompositionSink
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

class RenderEngine(
  /** Where PNGs go: `composeai.render.outputDir`, as for the renderer. */
  internal val outputDir: File = File(System.getProperty("composeai.render.outputDir") ?: "build/compose-previews/renders"),
) {
  /** The planners of the overrides a request may carry. */
  val previewOverrideExtensions = PreviewOverrideExtensions(
    listOf(
      Material3ThemePreviewOverrideExtension(),
      FocusPreviewOverrideExtension(),
      KeyboardPreviewOverrideExtension(),
      TouchOverlayPreviewOverrideExtension(),
    ),
  )

  /** Renders [payload] with the preview classes of [loader]. */
  fun render(id: Long, payload: String, loader: ClassLoader): RenderResult {
    val spec = renderSpec(payload)
    renderScroll(id, spec, loader)?.let { return it }
    val started = System.currentTimeMillis()
    val (method, previewArgs) = resolvePreviewInvocation(Class.forName(spec.className, true, loader), spec)
    val outputFile = File(outputDir, "${spec.outputBaseName ?: spec.id}.png")
    applyQualifiers(spec)
    val rule = activityComposeRule()
    val extensions = spec.overrides?.let(previewOverrideExtensions::plan).orEmpty()
    FocusController.resetForNewSession()
    KeyboardController.resetForNewSession()
    var measured: IntSize? = null
    val statement = object : Statement() {
      override fun evaluate() {
        rule.mainClock.autoAdvance = false
        rule.setContent {
          Box(Modifier.background(resolveBackgroundColor(spec)).onSizeChanged { measured = it }) {
            ComposeDataExtensionPipeline.Apply(extensions, spec.id, null, RecordingExtensionCompositionSink()) {
              InvokeWithOptionalWrapper(method, spec.wrapperClassName, spec.overrides?.themeProvider, previewArgs)
            }
          }
        }
        rule.waitForIdle()
        rule.mainClock.advanceTimeBy(spec.captureAdvanceMs ?: 32L)
        rule.waitForIdle()
        val image = resolveRenderedCaptureRoot(rule).interaction.captureToImage().toAwtImage()
        val width = (if (spec.wrapWidth) measured?.width else spec.widthPx) ?: image.width
        val height = (if (spec.wrapHeight) measured?.height else spec.heightPx) ?: image.height
        outputFile.absoluteFile.parentFile.mkdirs()
        ImageIO.write(image.getSubimage(0, 0, width.coerceIn(1, image.width), height.coerceIn(1, image.height)), "png", outputFile)
      }
    }
    evaluateWithPreviewLoader(rule, statement, loader, spec.id)
    return renderResult(id, loader, outputFile, started)
  }

  /** A compose rule over ComponentActivity, registered with the package manager so it can launch. */
  internal fun activityComposeRule(): AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity> {
    val context = ApplicationProvider.getApplicationContext<Application>()
    Shadows.shadowOf(context.packageManager)
      .addActivityIfNotPresent(ComponentName(context.packageName, ComponentActivity::class.java.name))
    return createAndroidComposeRule<ComponentActivity>()
  }

  /**
   * Runs [statement] under [rule]. Declared wrappers load through the context loader of the thread
   * that composes (loadPreviewWrapperClass): the rule's UI thread, pointed at [loader] meanwhile.
   */
  internal fun evaluateWithPreviewLoader(rule: AndroidComposeTestRule<*, *>, statement: Statement, loader: ClassLoader, previewId: String) {
    val withPreviewLoader = object : Statement() {
      override fun evaluate() {
        val uiThreadLoader = rule.runOnUiThread { Thread.currentThread().contextClassLoader.also { Thread.currentThread().contextClassLoader = loader } }
        try {
          statement.evaluate()
        } finally {
          rule.runOnUiThread { Thread.currentThread().contextClassLoader = uiThreadLoader }
        }
      }
    }
    rule.apply(withPreviewLoader, Description.createTestDescription(javaClass, "render_$previewId")).evaluate()
  }

  /** The result of a render of [loader]'s preview into [file], begun at [started]. */
  internal fun renderResult(id: Long, loader: ClassLoader, file: File, started: Long): RenderResult =
    RenderResult(
      id = id,
      classLoaderHashCode = System.identityHashCode(loader),
      classLoaderName = loader.javaClass.name,
      pngPath = file.absolutePath,
      metrics = mapOf("tookMs" to System.currentTimeMillis() - started),
    )

  /** The background the preview declares, or transparent. */
  fun resolveBackgroundColor(spec: RenderSpec): Color =
    when {
      spec.clearBackground || !spec.showBackground -> Color.Transparent
      spec.backgroundColor != 0L -> Color(spec.backgroundColor.toInt())
      else -> Color.White
    }

  fun pxToDp(px: Int, density: Float): Int = Math.round(px / density)

  internal fun applyQualifiers(spec: RenderSpec) {
    val qualifiers = buildList {
      spec.locale?.let { add(it.replace("-", "-r")) }
      add("w${pxToDp(spec.widthPx, spec.density)}dp")
      add("h${pxToDp(spec.heightPx, spec.density)}dp")
      add(if (spec.uiMode == RenderSpec.SpecUiMode.DARK) "night" else "notnight")
      add("${(spec.density * 160).toInt()}dpi")
    }
    // Without a leading "+" the qualifiers replace the last render's, so the sandbox keeps no locale of its own.
    RuntimeEnvironment.setQualifiers(qualifiers.joinToString("-"))
    RuntimeEnvironment.setFontScale(spec.fontScale ?: 1f)
  }

  companion object {
    private val json = Json { ignoreUnknownKeys = true }

    /** The spec a routed payload describes. */
    fun renderSpec(payload: String): RenderSpec {
      val keys = payload.split(';').mapNotNull { entry ->
        entry.indexOf('=').takeIf { it > 0 }?.let { entry.substring(0, it).trim() to entry.substring(it + 1).trim() }
      }.toMap()
      fun key(name: String): String = keys[name] ?: throw IllegalArgumentException("payload has no $name: '$payload'")
      return RenderSpec(
        id = keys["previewId"] ?: key("className") + "." + key("functionName"),
        className = key("className"),
        functionName = key("functionName"),
        widthPx = key("widthPx").toInt(),
        heightPx = key("heightPx").toInt(),
        density = keys["density"]?.toFloat() ?: 1f,
        wrapWidth = keys["wrapWidth"].toBoolean(),
        wrapHeight = keys["wrapHeight"].toBoolean(),
        showBackground = keys["showBackground"].toBoolean(),
        backgroundColor = keys["backgroundColor"]?.toLong() ?: 0L,
        device = keys["device"],
        outputBaseName = keys["outputBaseName"],
        locale = keys["localeTag"],
        fontScale = keys["fontScale"]?.toFloat(),
        uiMode = if (keys["uiMode"] == "dark") RenderSpec.SpecUiMode.DARK else null,
        overrides = keys["overrides"]?.let {
          json.decodeFromString(PreviewOverrides.serializer(), String(Base64.getUrlDecoder().decode(it), Charsets.UTF_8))
        },
        name = keys["previewName"],
        wrapperClassName = keys["wrapperClassName"],
        previewParameterProviderClassName = keys["previewParameterProvider"],
        previewParameterLimit = keys["previewParameterLimit"]?.toInt() ?: Int.MAX_VALUE,
        previewParameterRow = keys["previewParameterRow"],
        captureAdvanceMs = keys["captureAdvanceMs"]?.toLong(),
        clearBackground = keys["clearBackground"].toBoolean(),
        inspectionMode = keys["inspectionMode"]?.toBoolean(),
        renderMode = keys["mode"],
      )
    }
  }
}
