package ee.alnera.composeai.renderer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.reflect.ComposableMethod
import androidx.compose.runtime.reflect.asComposableMethod
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * Calls the `@Preview` composable [RenderPreviewEntry.functionName] of
 * [RenderPreviewEntry.className] with [previewArgs] (a `@PreviewParameter` value or knob seeds;
 * missing or null arguments take the function's defaults).
 */
@Composable
internal fun InvokePreview(preview: RenderPreviewEntry, previewArgs: List<Any?>) {
  val method = remember(preview.className, preview.functionName) {
    previewMethod(preview.className, preview.functionName)
  }
  val instance = remember(method) { receiverOf(method) }
  val composer = currentComposer
  try {
    if (!PreviewParameterSupport.invokeWithDefaultMask(method, instance, previewArgs, composer)) method.invoke(composer, instance)
  } catch (e: InvocationTargetException) {
    throw e.targetException
  }
}

/** A value-class argument (such as a Color) as the underlying value its mangled parameter takes. */
internal fun unboxed(arg: Any?, type: Class<*>?): Any? =
  if (arg == null || type == null || type.isInstance(arg) || (type.isPrimitive && arg.javaClass.kotlin.javaPrimitiveType == type)) {
    arg
  } else {
    runCatching { arg.javaClass.getMethod("unbox-impl").invoke(arg) }.getOrDefault(arg)
  }

/** The composable method [functionName] declared by [className], made callable. */
internal fun previewMethod(className: String, functionName: String): ComposableMethod =
  previewMethod(Class.forName(className, true, RenderPreviewEntry::class.java.classLoader), functionName)

/** The composable method [functionName] declared by [clazz], made callable. */
internal fun previewMethod(clazz: Class<*>, functionName: String): ComposableMethod {
  val method = clazz.declaredMethods.firstOrNull { m ->
    (m.name == functionName || m.name.startsWith("$functionName-")) && m.parameterTypes.any { it == Composer::class.java }
  } ?: throw NoSuchMethodException("No @Composable $functionName in ${clazz.name}")
  method.isAccessible = true
  return method.asComposableMethod() ?: throw NoSuchMethodException("$functionName in ${clazz.name} is not @Composable")
}

/** Null for a top-level or static function, else the object instance or a new instance. */
private fun receiverOf(method: ComposableMethod): Any? {
  val m = method.asMethod()
  if (Modifier.isStatic(m.modifiers)) return null
  val clazz = m.declaringClass
  return runCatching { clazz.getField("INSTANCE").get(null) }.getOrNull()
    ?: clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
}
