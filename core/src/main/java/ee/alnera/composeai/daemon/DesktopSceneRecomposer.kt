package ee.alnera.composeai.daemon

import androidx.compose.runtime.Recomposer
import androidx.compose.ui.ImageComposeScene

/** Reaches the [Recomposer] that drives a desktop [ImageComposeScene]; the scene keeps it private. */
object DesktopSceneRecomposer {
    /** The scene's recomposer, read from its private frame recomposer. */
    fun current(scene: ImageComposeScene): Recomposer {
        val frameRecomposer = privateField(scene, "frameRecomposer")
        return privateField(frameRecomposer, "recomposer") as Recomposer
    }

    private fun privateField(owner: Any, name: String): Any =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
            ?: error("${owner.javaClass.name}.$name is null")
}
