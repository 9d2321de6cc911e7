package ee.alnera.composeai.data.render.extensions

/**
 * Where an extension runs ([phase]), the capabilities it provides and those it requires from
 * others.
 */
data class DataExtensionConstraints(
    val phase: DataExtensionPhase = DataExtensionPhase.UserEnvironment,
    val capabilities: Set<DataExtensionCapability> = emptySet(),
    val requires: Set<DataExtensionCapability> = emptySet(),
)
