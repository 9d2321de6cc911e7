package ee.alnera.composeai.renderer

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/** Reads the values of a `@PreviewParameter` provider. */
object PreviewParameterSupport {
  /** Up to [limit] values of the provider class [providerFqn], built by its no-argument constructor. */
  fun loadValues(providerFqn: String, limit: Int): List<Any?> {
    val clazz = Class.forName(providerFqn, true, PreviewParameterSupport::class.java.classLoader)
    val provider = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance() as PreviewParameterProvider<*>
    return provider.values.take(limit).toList()
  }
}

/** Row suffixes of the values of a `@PreviewParameter` provider: `_0`, `_1`, ... in value order. */
object PreviewParameterLabels {
  fun suffixesFor(values: List<Any?>): List<String> = values.indices.map { "_$it" }
}
