/*
 * Stand-in (README): androidx.wear's ambient library is not on the class path, so
 * isWearAmbientAvailable keeps this shadow unregistered; it only names its target, and its
 * behaviour is left out until Wear can be had.
 */
package ee.alnera.composeai.daemon

import org.robolectric.annotation.Implements

@Implements(className = "androidx.wear.ambient.AmbientLifecycleObserver", isInAndroidSdk = false)
open class ShadowAmbientLifecycleObserver
