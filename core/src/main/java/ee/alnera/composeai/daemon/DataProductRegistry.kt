package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.DataFetchResult
import ee.alnera.composeai.daemon.protocol.DataProductAttachment
import ee.alnera.composeai.daemon.protocol.DataProductCapability
import kotlinx.serialization.json.JsonElement

/**
 * A source of data products: the kinds it advertises, a fetch per preview, the attachments a
 * render notification carries, and the subscriptions that clients open and close.
 */
interface DataProductRegistry {
    val capabilities: List<DataProductCapability>

    /** Answers a fetch of [kind] for [previewId]; [inline] asks for the payload rather than a path. */
    fun fetch(previewId: String, kind: String, params: JsonElement?, inline: Boolean): Outcome

    /** The attachments of the subscribed [kinds] for a render of [previewId]. */
    fun attachmentsFor(previewId: String, kinds: Set<String>): List<DataProductAttachment>

    fun onSubscribe(previewId: String, kind: String, params: JsonElement?) {}

    fun onUnsubscribe(previewId: String, kind: String) {}

    /** What a fetch gives. */
    sealed interface Outcome {
        /** The registry does not serve this kind. */
        data object Unknown : Outcome

        /** Served, but there is nothing for this preview yet. */
        data object NotAvailable : Outcome

        /** The host must render the preview again in render [mode] first. */
        data class RequiresRerender(val mode: String) : Outcome

        data class FetchFailed(val message: String) : Outcome

        data class Ok(val result: DataFetchResult) : Outcome
    }
}
