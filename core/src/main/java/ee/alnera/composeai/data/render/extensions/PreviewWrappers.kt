package ee.alnera.composeai.data.render.extensions

/**
 * Wrappers that lay a frame around the preview rather than theme it, so they stay nested inside a
 * theme wrapper.
 */
private val STRUCTURAL_PREVIEW_WRAPPERS = setOf("ee.alnera.composeai.renderer.SystemBarsPreviewWrapper")

/** Whether this wrapper class name names a structural preview wrapper. */
fun String.isStructuralPreviewWrapper(): Boolean = this in STRUCTURAL_PREVIEW_WRAPPERS

/**
 * Loads the preview wrapper class [fqn] through the thread's context class loader, which the
 * renderer points at the preview's classes, else through this class's own loader.
 */
fun loadPreviewWrapperClass(fqn: String): Class<*> =
  Class.forName(fqn, true, Thread.currentThread().contextClassLoader ?: DataExtensionId::class.java.classLoader)
