package ee.alnera.composeai.renderer

import android.content.Context
import coil.Coil
import coil.EventListener
import coil.ImageLoader
import coil.intercept.Interceptor
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.request.SuccessResult
import kotlinx.coroutines.Dispatchers

/**
 * Coil 2 implementation of [CoilPreviewInstaller] — replaces the
 * application's existing [ImageLoader] with a preview-friendly copy and
 * activates the diagnostic listener + fallback interceptor until [restore].
 */
internal class Coil2PreviewInstaller : CoilPreviewInstaller {
  private var original: ImageLoader? = null
  override val description = "coil 2"

  override fun install(context: Context) {
    val current = Coil.imageLoader(context)
    // Kept so restore can put this loader back; a second install overwrites it with the preview
    // loader, so restore would then reinstate that one.
    original = current
    // Every stage runs on Main.immediate so loads complete synchronously within the preview frame;
    // crossfade, hardware bitmaps, network observation and cache headers are disabled for the same
    // capture.
    val previewLoader =
      current.newBuilder()
        .interceptorDispatcher(Dispatchers.Main.immediate)
        .fetcherDispatcher(Dispatchers.Main.immediate)
        .decoderDispatcher(Dispatchers.Main.immediate)
        .transformationDispatcher(Dispatchers.Main.immediate)
        .crossfade(false)
        .allowHardware(false)
        .networkObserverEnabled(false)
        .respectCacheHeaders(false)
        .components(
          current.components.newBuilder()
            .add(PlaceholderFallbackInterceptor)
            .build()
        )
        .eventListener(DiagnosticEventListener)
        .build()
    // Replaces the process-wide loader, so every Coil call sees the preview copy until restore.
    Coil.setImageLoader(previewLoader)
  }

  override fun restore() {
    // Does nothing when install never ran; clearing afterwards makes a repeated restore a no-op.
    original?.let { Coil.setImageLoader(it) }
    original = null
  }

  private object PlaceholderFallbackInterceptor : Interceptor {
    override suspend fun intercept(chain: Interceptor.Chain): ImageResult =
      coil2ResultWithPlaceholderFallback(chain.proceed(chain.request))
  }

  private object DiagnosticEventListener : EventListener {
    override fun onStart(request: ImageRequest) {
      CoilLoadDiagnostics.onStart(request, describeModel(request.data))
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
      CoilLoadDiagnostics.onSuccess(request)
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
      CoilLoadDiagnostics.onFailure(request, result.throwable.toString())
    }

    // Cancellations are not recorded.
    override fun onCancel(request: ImageRequest) {}
  }
}

/**
 * Replace Coil 2's `ErrorResult.drawable == null` with the request placeholder, or
 * leave the result untouched when there is no placeholder to substitute. The error
 * context (request and throwable) is kept either way.
 */
internal fun coil2ResultWithPlaceholderFallback(result: ImageResult): ImageResult {
  val placeholder = result.request.placeholder
  // Only errors with no drawable are rewritten; successes, errors that already carry a drawable,
  // and requests without a placeholder pass through unchanged.
  if (result !is ErrorResult || result.drawable != null || placeholder == null) return result
  return ErrorResult(
    drawable = placeholder,
    request = result.request,
    throwable = result.throwable,
  )
}

/**
 * Matches Object.toString output such as `Foo@1a2b3c`: a non-space name, '@', then lowercase hex.
 */
private val IDENTITY_TO_STRING = Regex("^\\S+@[0-9a-f]+$")

internal fun describeModel(model: Any?): String = when (model) {
  null -> "null"
  is CharSequence -> model.toString()
  is ByteArray -> "ByteArray(${model.size} bytes)"
  is Int -> "resource 0x${model.toString(16)}"
  // Default identity strings (e.g. `Foo@1a2b3c`) are replaced by the simple class name.
  else -> model.toString().let { if (it.matches(IDENTITY_TO_STRING)) model::class.java.simpleName else it }
}
