package ee.alnera.composeai.renderer

import coil3.Image
import coil3.request.ImageRequest

/**
 * Returns [loaded] when the request produced one; otherwise the request's
 * explicit Coil 3 placeholder; otherwise [empty]. Mirrors Coil 2's
 * [coil2ResultWithPlaceholderFallback].
 */
internal fun coil3ImageWithPlaceholderFallback(
  request: ImageRequest,
  loaded: Image?,
  empty: Image,
): Image =
  loaded
    ?: request.placeholder()
    ?: empty
