package ee.alnera.composeai.daemon

/** Orders touch trail samples by emittedAtMs. */
class TrailSampleByEmittedAt : Comparator<TouchOverlayExtension.TrailSample> {
    /**
     * Samples with equal emittedAtMs compare as equal, so a stable sort keeps their insertion
     * order.
     */
    override fun compare(a: TouchOverlayExtension.TrailSample, b: TouchOverlayExtension.TrailSample) =
        compareValues(a.emittedAtMs, b.emittedAtMs)
}
