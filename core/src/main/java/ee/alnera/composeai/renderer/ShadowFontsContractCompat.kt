/*
 * Stand-in (README): androidx.core's FontsContractCompat is not on the class path (stubs/android
 * carries only the androidx.core classes the keyboard override calls), so although the runner
 * always registers this shadow it has nothing to apply to; it only names its target.
 */
package ee.alnera.composeai.renderer

import org.robolectric.annotation.Implements

@Implements(className = "androidx.core.provider.FontsContractCompat", isInAndroidSdk = false)
open class ShadowFontsContractCompat
