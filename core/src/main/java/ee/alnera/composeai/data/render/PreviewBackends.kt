/*
 * Names the two preview rendering backends, desktop and android, as string constants.
 */
package ee.alnera.composeai.data.render

object PreviewBackends {
    const val DESKTOP: String = "desktop"
    const val ANDROID: String = "android"
}
