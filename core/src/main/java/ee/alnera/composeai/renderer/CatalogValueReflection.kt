package ee.alnera.composeai.renderer

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import java.lang.reflect.Modifier

/** Reflection reads of token values from their declaring class or object. */
object CatalogValueReflection {

  /**
   * Throws if the class or member does not exist.
   */
  fun reflectColor(className: String, member: String): Color {
    val cls = Class.forName(className)
    val field = cls.getDeclaredField(member).apply { isAccessible = true }
    // Instance fields are read from the Kotlin object's INSTANCE, if there is one.
    val receiver =
      if (Modifier.isStatic(field.modifiers)) null
      else runCatching { cls.getField("INSTANCE").get(null) }.getOrNull()
    // The field stores the colour's raw bits; box them back into a Color.
    val raw = field.getLong(receiver)
    // Color is an inline value class, so the boxing method is named box-impl and takes a primitive
    // long.
    val colorBox =
      Color::class.java.getDeclaredMethod("box-impl", java.lang.Long.TYPE)
    return colorBox.invoke(null, raw) as Color
  }

  fun reflectTextStyle(className: String, member: String): TextStyle =
    reflectAs<TextStyle>(className, member)

  /**
   * Shares the lookup with reflectColor; a missing class or field throws rather than returning
   * null.
   */
  inline fun <reified T> reflectAs(className: String, member: String): T {
    val cls = Class.forName(className)
    val field = cls.getDeclaredField(member).apply { isAccessible = true }
    // Instance fields are read from the Kotlin object's INSTANCE, if there is one.
    val receiver =
      if (Modifier.isStatic(field.modifiers)) null
      else runCatching { cls.getField("INSTANCE").get(null) }.getOrNull()
    // The cast to T is checked at runtime here only because T is reified.
    return field.get(receiver) as T
  }
}
