/*
 * Stand-in (README): the daemon registers this shadow, whose behaviour is not in the sources. It
 * only names its target, so rendering keeps Robolectric's own behaviour.
 */
package ee.alnera.composeai.renderer

import org.robolectric.annotation.Implements

@Implements(className = "androidx.core.provider.FontsContractCompat", isInAndroidSdk = false)
open class ShadowFontsContractCompat
