package ee.alnera.composeai.daemon

import java.util.concurrent.atomic.AtomicLong

/**
 * Tracks how long the active sandbox has been alive and how many renders it has served.
 */
class SandboxLifecycleStats(
    startNs: Long = System.nanoTime(),
) {
    @Volatile private var startNs: Long = startNs
    private val renderCount = AtomicLong(0)

    /**
     * Uses the monotonic nanoTime clock, so wall-clock changes never skew age; 2,500,000,000 ns
     * elapsed gives 2500 ms.
     */
    fun ageMs(): Long = (System.nanoTime() - startNs) / 1_000_000L

    fun renders(): Long = renderCount.get()

    fun bumpRenderCount(): Long = renderCount.incrementAndGet()

    /** Reset the clock + counter for a fresh sandbox. */
    fun reset() {
        // Clock and counter are reset separately, so a concurrent reader may briefly see the new
        // start time with the old count.
        startNs = System.nanoTime()
        renderCount.set(0)
    }
}
