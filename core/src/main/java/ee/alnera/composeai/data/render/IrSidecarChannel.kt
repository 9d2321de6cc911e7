package ee.alnera.composeai.data.render

import java.util.concurrent.ConcurrentHashMap

/**
 * Hands the IR bytes a renderer produced (RemoteCompose documents, ProtoLayout tiles) to the
 * render test, keyed by the id of the preview that is rendering.
 */
object IrSidecarChannel {
  class Ir(val format: String, val bytes: ByteArray, val resourcesBytes: ByteArray? = null)

  @Volatile private var currentPreviewId: String? = null
  private val pending = ConcurrentHashMap<String, Ir>()

  fun setCurrentPreviewId(id: String?) {
    currentPreviewId = id
  }

  /** Stores [ir] for the preview now rendering; dropped when no preview is. */
  fun publish(ir: Ir) {
    currentPreviewId?.let { pending[it] = ir }
  }

  fun consume(previewId: String): Ir? = pending.remove(previewId)
}
