package ee.alnera.composeai.renderer

import coil.request.ErrorResult
import coil.request.ImageResult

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
