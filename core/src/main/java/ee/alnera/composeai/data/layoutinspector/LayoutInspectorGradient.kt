package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/** A gradient brush: its kind (e.g. `linear`, `radial`), colour strings and optional stops. */
@Serializable
data class LayoutInspectorGradient(
  val kind: String,
  val colors: List<String>,
  val stops: List<Float>? = null,
)
