// Test-only stand-ins for Compose's @Preview annotations, so the test can compile preview classes.
package androidx.compose.ui.tooling.preview

import kotlin.reflect.KClass

@Repeatable
@Retention(AnnotationRetention.BINARY)
annotation class Preview(val name: String = "", val widthDp: Int = -1, val showBackground: Boolean = false)

annotation class PreviewParameter(val provider: KClass<*>, val limit: Int = Int.MAX_VALUE)
