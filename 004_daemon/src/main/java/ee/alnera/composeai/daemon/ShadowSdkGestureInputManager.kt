/*
 * Stand-in (README): the daemon registers this shadow, whose behaviour is not in the sources. It
 * only names its target, so rendering keeps Robolectric's own behaviour.
 */
package ee.alnera.composeai.daemon

import org.robolectric.annotation.Implements

@Implements(className = "androidx.wear.compose.material3.onehandedgesture.OneHandedGestureModifierKt", isInAndroidSdk = false)
open class ShadowSdkGestureInputManager
