package ee.alnera.composeai.data.layoutinspector

/** Product identity constants. */
object LayoutInspectorProduct {
  /** Product kind identifier. */
  const val KIND = "layout/inspector"

  /** Schema version of the product data. */
  const val SCHEMA_VERSION = 19

  /** File name of the product payload. */
  const val FILE = "layout-inspector.json"
}
