package ee.alnera.composeai.cli.serve

import java.io.File

/**
 * Builds one revision of [module] out of the tree at `worktreeDir`.
 */
fun interface RevisionBuilder {
    /**
     * @return the built revision, or null when none was built.
     */
    fun build(
        worktreeDir: File,
        module: ServeModuleRef,
        isSecurityChecked: Boolean,
    ): BuiltRevision?
}
