package ee.alnera.composeai.renderer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/**
 * Reads the enclosing Wear Compose Material 3 theme (`androidx.wear.compose.material3.MaterialTheme`)
 * through a class loader, so the renderer needs no Wear dependency. Each value is null when the
 * theme class is not on that loader's class path.
 */
object WearMaterialTheme {
  private const val THEME_CLASS = "androidx.wear.compose.material3.MaterialTheme"

  @Composable fun colorSchemeOrNull(loader: ClassLoader): Any? = themeValue(loader, "getColorScheme")

  @Composable fun typographyOrNull(loader: ClassLoader): Any? = themeValue(loader, "getTypography")

  @Composable fun shapesOrNull(loader: ClassLoader): Any? = themeValue(loader, "getShapes")

  /** Calls the theme object's composable getter [getter] (compiled as `getter(Composer, Int)`). */
  @Composable
  private fun themeValue(loader: ClassLoader, getter: String): Any? {
    val composer = currentComposer
    return runCatching {
      val theme = Class.forName(THEME_CLASS, true, loader)
      theme.getMethod(getter, androidx.compose.runtime.Composer::class.java, Int::class.javaPrimitiveType)
        .invoke(theme.getField("INSTANCE").get(null), composer, 0)
    }.getOrNull()
  }
}
