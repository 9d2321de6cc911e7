/*
 * Contract for an extension that turns a typed request into a plan, or null.
 */
package ee.alnera.composeai.data.render.extensions

interface DataExtension<Request : Any> {
    val id: DataExtensionId
    val defaultConstraints: DataExtensionConstraints
        get() = DataExtensionConstraints()

    fun plan(request: Request): PlannedDataExtension?
}
