package ee.alnera.composeai.cli.serve

import java.io.File

/** One built revision of a module: the source it was built from and its preview manifest. */
data class BuiltRevision(
    val sourceSha: String?,
    val manifest: File,
)
