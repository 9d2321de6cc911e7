package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** Per-render memory and sandbox-age sample. */
@Serializable
public data class RenderMetrics(
  /** Heap in MB after a GC pass. */
  val heapAfterGcMb: Long,
  /** Native heap in MB. */
  val nativeHeapMb: Long,
  /** Renders served since the sandbox was created. */
  val sandboxAgeRenders: Long,
  /** Wall ms since the sandbox was created. */
  val sandboxAgeMs: Long,
) {
  /**
   * Outcome of [fromFlatMap]. Distinguishes a missing source from one that is present but lacks
   * some keys, so wire-format drift between producer and consumer surfaces instead of silently
   * nulling out.
   */
  public sealed interface FromFlatMapResult {
    /** The source map was absent (null). */
    public data object AbsentSource : FromFlatMapResult
    /** The source map is missing one or more of the four keys. */
    public data class PartialMap(val missingKeys: List<String>) : FromFlatMapResult
    /** All four keys present; [metrics] is the populated value. */
    public data class Populated(val metrics: RenderMetrics) : FromFlatMapResult
  }

  /**
   * These keys must match the property names and the producer's map keys exactly; renaming one
   * makes every incoming map report it as missing.
   */
  public companion object {
    public const val KEY_HEAP_AFTER_GC_MB: String = "heapAfterGcMb"
    public const val KEY_NATIVE_HEAP_MB: String = "nativeHeapMb"
    public const val KEY_SANDBOX_AGE_RENDERS: String = "sandboxAgeRenders"
    public const val KEY_SANDBOX_AGE_MS: String = "sandboxAgeMs"

    /**
     * Rebuild a [RenderMetrics] from a flat key→long map.
     *
     * Returns a typed [FromFlatMapResult] so producer/consumer wire-format drift surfaces:
     *  - [FromFlatMapResult.AbsentSource] — the map is null.
     *  - [FromFlatMapResult.PartialMap] — partial set; [PartialMap.missingKeys] lists which slots
     *    didn't bind.
     *  - [FromFlatMapResult.Populated] — all four keys present.
     */
    public fun fromFlatMap(map: Map<String, Long>?): FromFlatMapResult {
      // A null map is reported separately from an empty one, which instead becomes PartialMap with
      // all four keys.
      if (map == null) return FromFlatMapResult.AbsentSource
      val heap = map[KEY_HEAP_AFTER_GC_MB]
      val native = map[KEY_NATIVE_HEAP_MB]
      val renders = map[KEY_SANDBOX_AGE_RENDERS]
      val ageMs = map[KEY_SANDBOX_AGE_MS]
      // Keys are listed in constructor order, so a map lacking only nativeHeapMb and sandboxAgeMs
      // yields [nativeHeapMb, sandboxAgeMs]; an empty map lists all four.
      val missing = buildList {
        if (heap == null) add(KEY_HEAP_AFTER_GC_MB)
        if (native == null) add(KEY_NATIVE_HEAP_MB)
        if (renders == null) add(KEY_SANDBOX_AGE_RENDERS)
        if (ageMs == null) add(KEY_SANDBOX_AGE_MS)
      }
      // The four !! below cannot throw: an empty missing list means every value was found
      // non-null, and Map<String, Long> holds no null values.
      return if (missing.isEmpty()) {
        FromFlatMapResult.Populated(
          RenderMetrics(
            heapAfterGcMb = heap!!,
            nativeHeapMb = native!!,
            sandboxAgeRenders = renders!!,
            sandboxAgeMs = ageMs!!,
          )
        )
      } else {
        // Extra keys in the map are ignored and never cause a PartialMap.
        FromFlatMapResult.PartialMap(missing)
      }
    }
  }
}
