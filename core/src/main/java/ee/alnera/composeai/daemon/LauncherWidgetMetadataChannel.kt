package ee.alnera.composeai.daemon

/** Names the preview now rendering, for launcher-widget metadata recorded during the render. */
object LauncherWidgetMetadataChannel {
  @Volatile var currentPreviewId: String? = null
    private set

  fun setCurrentPreviewId(id: String?) {
    currentPreviewId = id
  }
}
