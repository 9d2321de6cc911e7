package ee.alnera.composeai.data.render.extensions

/** Where an extension wraps the preview: inside the user's environment, or outside it. */
enum class DataExtensionPhase {
    UserEnvironment,
    OuterEnvironment,
}
