/*
 * Stand-in (README): Coil 2 is not on the class path, so isCoil2Available keeps this shadow
 * unregistered and coil.compose uninstrumented; it only names its target, and its behaviour is
 * left out until Coil can be had.
 */
package ee.alnera.composeai.renderer

import org.robolectric.annotation.Implements

@Implements(className = "coil.compose.AsyncImagePainter", isInAndroidSdk = false)
open class ShadowAsyncImagePainter
