package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * What a scroll capture records: the first frame ([TOP]), the frame scrolled to the end ([END]),
 * the whole content stitched into one tall image ([LONG]) or an animated scroll ([GIF]).
 * Priced by SCROLL_TOP_COST, SCROLL_END_COST, SCROLL_LONG_COST and SCROLL_GIF_COST.
 */
@Serializable
enum class ScrollMode { TOP, END, LONG, GIF }
