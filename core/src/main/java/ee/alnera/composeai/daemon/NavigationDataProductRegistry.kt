/*
 * Declares one navigation data product capability and maps each preview to a JSON file kept under
 * a root directory.
 */
package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.DataProductCapability
import ee.alnera.composeai.daemon.protocol.DataProductTransport
import java.io.File

class NavigationDataProductRegistry(
    private val rootDir: File,
) : FileBackedDataProductRegistry(
    listOf(
        DataProductCapability(
            kind = "data/navigation",
            schemaVersion = 1,
            defaultTransport = DataProductTransport.PATH,
            streaming = true,
            resetSemantics = true,
            perPreview = false,
        )
    )
) {
    /**
     * For previewId "home" this returns rootDir/home/navigation.json; any other kind gets null.
     */
    override fun fileFor(previewId: String, kind: String): File? =
        if (kind == "data/navigation") rootDir.resolve(previewId).resolve("navigation.json") else null
}
