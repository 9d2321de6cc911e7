package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

    /** [onlyIf] for the desktop `composePreviewDaemonStart`; returns the precomputed
     *  [renderable] flag. */
    internal class DaemonRenderableSpec(private val renderable: Boolean) : Spec<Task> {
        /**
         * Computed when the task is configured; a later change in renderability is not seen.
         */
        override fun isSatisfiedBy(task: Task): Boolean = renderable
    }
