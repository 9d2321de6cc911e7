package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.DataFetchResult
import ee.alnera.composeai.daemon.protocol.DataProductAttachment
import ee.alnera.composeai.daemon.protocol.DataProductCapability
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * A registry whose products are files that renders write: [fileFor] names the file of a kind for a
 * preview; a fetch gives its path, or its JSON when asked inline.
 */
abstract class FileBackedDataProductRegistry(
    override val capabilities: List<DataProductCapability>,
) : DataProductRegistry {
    /** The file holding [kind] for [previewId], or null for a kind this registry does not serve. */
    abstract fun fileFor(previewId: String, kind: String): File?

    override fun fetch(
        previewId: String,
        kind: String,
        params: JsonElement?,
        inline: Boolean,
    ): DataProductRegistry.Outcome {
        val capability = capabilities.firstOrNull { it.kind == kind } ?: return DataProductRegistry.Outcome.Unknown
        val file = fileFor(previewId, kind) ?: return DataProductRegistry.Outcome.Unknown
        if (!file.isFile) return DataProductRegistry.Outcome.NotAvailable
        if (!inline) return DataProductRegistry.Outcome.Ok(DataFetchResult(kind, capability.schemaVersion, path = file.absolutePath))
        return try {
            DataProductRegistry.Outcome.Ok(DataFetchResult(kind, capability.schemaVersion, payload = Json.parseToJsonElement(file.readText())))
        } catch (e: Exception) {
            DataProductRegistry.Outcome.FetchFailed("$kind: cannot read ${file.path}: ${e.message}")
        }
    }

    override fun attachmentsFor(previewId: String, kinds: Set<String>): List<DataProductAttachment> =
        capabilities.filter { it.kind in kinds }.mapNotNull { capability ->
            fileFor(previewId, capability.kind)?.takeIf(File::isFile)?.let {
                DataProductAttachment(capability.kind, capability.schemaVersion, path = it.absolutePath)
            }
        }
}
