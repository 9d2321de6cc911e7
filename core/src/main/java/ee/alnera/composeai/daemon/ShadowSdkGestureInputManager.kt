/*
 * Stand-in (README): Wear Compose's one-handed gestures are not on the class path, so
 * isWearGestureAvailable keeps this shadow unregistered; it only names its target, and its
 * behaviour is left out until Wear can be had.
 */
package ee.alnera.composeai.daemon

import org.robolectric.annotation.Implements

@Implements(className = "androidx.wear.compose.material3.onehandedgesture.OneHandedGestureModifierKt", isInAndroidSdk = false)
open class ShadowSdkGestureInputManager
