/*
 * Holds, as a kotlinx-serializable value, the optional visual styling of one element: colors,
 * gradients, sizes, shape, insets, paint box, elevation, opacity and clipping.
 */
package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so no token is required and an absent one decodes as null.
 * Sizes and radii are kept as strings, opacity as a number and clipsContent as a flag.
 */
@Serializable
data class ComposeSemanticsTokens(
  val backgroundColor: String? = null,
  val backgroundGradient: LayoutInspectorGradient? = null,
  val borderGradient: LayoutInspectorGradient? = null,
  val borderColor: String? = null,
  val minWidth: String? = null,
  val minHeight: String? = null,
  val borderWidth: String? = null,
  val cornerRadius: String? = null,
  val cornerRadiusPx: String? = null,
  val shape: String? = null,
  val shapePath: String? = null,
  val gap: String? = null,
  val padding: ComposeSemanticsInsets? = null,
  val paintInset: ComposeSemanticsInsets? = null,
  val paintBox: LayoutInspectorBounds? = null,
  val elevation: String? = null,
  val opacity: Double? = null,
  val clipsContent: Boolean? = null,
)
