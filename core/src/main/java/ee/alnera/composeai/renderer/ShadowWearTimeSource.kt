/*
 * Stand-in (README): Wear Compose's material-core is not on the class path, so
 * isWearComposeMaterialCoreAvailable keeps this shadow unregistered and its package
 * uninstrumented; it only names its target, and its behaviour is left out until Wear can be had.
 */
package ee.alnera.composeai.renderer

import ee.alnera.composeai.daemon.WEAR_MATERIAL_CORE_RESOURCES
import org.robolectric.annotation.Implements

@Implements(className = WEAR_MATERIAL_CORE_RESOURCES, isInAndroidSdk = false)
open class ShadowWearTimeSource
