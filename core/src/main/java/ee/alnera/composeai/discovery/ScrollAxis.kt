package ee.alnera.composeai.discovery

/**
 * Axis along which to scroll.
 */
enum class ScrollAxis { VERTICAL, HORIZONTAL }
