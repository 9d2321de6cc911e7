/*
 * Reports whether the Compose runtime tracing class can be found, using the thread's context class
 * loader or else this object's loader.
 */
package ee.alnera.composeai.data.render

object ComposeRuntimeTracingAvailability {
    fun isAvailable(
        classLoader: ClassLoader = Thread.currentThread().contextClassLoader
            ?: ComposeRuntimeTracingAvailability::class.java.classLoader,
    ): Boolean = runCatching {
        // Initialization is skipped, so only presence is checked, and any thrown error gives
        // false.
        Class.forName(
            "androidx.compose.runtime.tracing.ComposeRuntimeTracing",
            false,
            classLoader,
        )
    }.isSuccess
}
