package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/** [onlyIf] for `composePreviewValidateClasspath`; returns the precomputed [renderable] flag. */
internal class DesktopClasspathRenderableSpec(private val renderable: Boolean) : Spec<Task> {

    /**
     * The flag is fixed when the task is configured and is not re-checked at run time.
     */
    override fun isSatisfiedBy(task: Task): Boolean = renderable
}
