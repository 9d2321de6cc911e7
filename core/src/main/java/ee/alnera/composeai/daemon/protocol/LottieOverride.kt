/*
 * Serializable holder for an optional Lottie progress value, left null unless set.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable public data class LottieOverride(
    val progress: Float? = null,
)
