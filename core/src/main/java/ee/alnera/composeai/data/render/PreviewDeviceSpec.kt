package ee.alnera.composeai.data.render

/** A preview device's geometry: size in dp, density, and whether its screen is round. */
data class PreviewDeviceSpec(
  val widthDp: Int,
  val heightDp: Int,
  val density: Float,
  val isRound: Boolean,
)
