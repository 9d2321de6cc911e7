package ee.alnera.composeai.data.render.extensions

/** An extension a [DataExtension] planned for one request, ready to be applied. */
interface PlannedDataExtension {
    val id: DataExtensionId
    val constraints: DataExtensionConstraints
}
