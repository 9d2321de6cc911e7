package ee.alnera.composeai.renderer

import androidx.compose.runtime.Composer
import androidx.compose.runtime.reflect.ComposableMethod
import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/** Reads the values of a `@PreviewParameter` provider and calls a preview with them. */
object PreviewParameterSupport {
  /** A preview's composable method and the arguments to call it with. */
  data class Resolved(val composableMethod: ComposableMethod, val previewArgs: List<Any?>)

  /** Up to [limit] values of the provider class [providerFqn], built by its no-argument constructor. */
  fun loadValues(providerFqn: String, limit: Int, loader: ClassLoader? = PreviewParameterSupport::class.java.classLoader): List<Any?> {
    val clazz = Class.forName(providerFqn, true, loader)
    val provider = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance() as PreviewParameterProvider<*>
    return provider.values.take(limit).toList()
  }

  /**
   * The composable [functionName] of [clazz] and its arguments: with a provider, the value of
   * [row] (a [PreviewParameterLabels] suffix without its `_`; the first value when null), else
   * the knob seed arguments [knobArgs].
   */
  fun resolve(
    clazz: Class<*>,
    functionName: String,
    providerFqn: String?,
    limit: Int,
    loader: ClassLoader?,
    row: String?,
    knobArgs: List<Any?>,
  ): Resolved {
    val method = previewMethod(clazz, functionName)
    if (providerFqn.isNullOrBlank()) return Resolved(method, knobArgs)
    val values = loadValues(providerFqn, limit, loader)
    val index = if (row == null) 0 else PreviewParameterLabels.suffixesFor(values).indexOf("_$row")
    require(index in values.indices) { "@PreviewParameter(provider = $providerFqn) has no row '$row' (${values.size} values)" }
    return Resolved(method, listOf(values[index]))
  }

  /**
   * Calls [method] on [instance] with [args] fitted to its parameter types (knob enums, value
   * classes); a null or missing argument takes the function's declared default. With no
   * arguments, calls nothing and returns false.
   */
  fun invokeWithDefaultMask(method: ComposableMethod, instance: Any?, args: List<Any?>, composer: Composer): Boolean {
    if (args.isEmpty()) return false
    val types = method.asMethod().parameterTypes
    val fitted = PreviewKnobBake.coerceToParameterTypes(args, types).mapIndexed { i, arg -> unboxed(arg, types.getOrNull(i)) }
    method.invoke(composer, instance, *fitted.toTypedArray())
    return true
  }
}

/** Row suffixes of the values of a `@PreviewParameter` provider: `_0`, `_1`, ... in value order. */
object PreviewParameterLabels {
  fun suffixesFor(values: List<Any?>): List<String> = values.indices.map { "_$it" }
}
