package ee.alnera.composeai.discovery

/**
 * The composable's Kotlin signature facts that affect how it is invoked from a generated caller.
 */
internal data class ComposableSignatureInfo(
    val name: String,
    val parameters: List<TargetParameter>,
    val receiver: String?,
    val callableFromAnotherFile: Boolean,
    val hasTypeParameters: Boolean,
    val hasContextReceivers: Boolean,
    val requiredOptIns: List<String>,
    val androidxOptIns: List<String>,
)
