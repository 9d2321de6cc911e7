package ee.alnera.composeai.cli.serve

/** A module to serve, by its build path (e.g. `:app`) and its folder in the tree. */
data class ServeModuleRef(
    val path: String,
    val projectDir: String,
)
