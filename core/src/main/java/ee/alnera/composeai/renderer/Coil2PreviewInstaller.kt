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
