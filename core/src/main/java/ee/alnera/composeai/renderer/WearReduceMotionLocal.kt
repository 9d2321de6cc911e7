package ee.alnera.composeai.renderer

import androidx.compose.runtime.ProvidableCompositionLocal

/** Wear Compose's reduce-motion composition local, looked up through the preview's class loader. */
object WearReduceMotionLocal {
  /** The local, or null when Wear Compose foundation is not on [loader]'s class path. */
  @Suppress("UNCHECKED_CAST")
  fun get(loader: ClassLoader): ProvidableCompositionLocal<Boolean>? =
    runCatching {
      Class.forName("androidx.wear.compose.foundation.ReduceMotionKt", true, loader)
        .getMethod("getLocalReduceMotion").invoke(null) as ProvidableCompositionLocal<Boolean>
    }.getOrNull()
}
