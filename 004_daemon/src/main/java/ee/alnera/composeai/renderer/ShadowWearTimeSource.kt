/*
 * Stand-in (README): the daemon registers this shadow, whose behaviour is not in the sources. It
 * only names its target, so rendering keeps Robolectric's own behaviour.
 */
package ee.alnera.composeai.renderer

import ee.alnera.composeai.daemon.WEAR_MATERIAL_CORE_RESOURCES
import org.robolectric.annotation.Implements

@Implements(className = WEAR_MATERIAL_CORE_RESOURCES, isInAndroidSdk = false)
open class ShadowWearTimeSource
