package ee.alnera.composeai.rcplayer.protocol

/** Document format version carried by [RcHeader]. */
data class RcVersion(
  val major: Int,
  val minor: Int,
  val patch: Int,
)
