package ee.alnera.composeai.renderer

import ee.alnera.composeai.daemon.protocol.PreviewOverrideValue
import ee.alnera.composeai.data.overrides.PreviewOverrideDeclaration
import ee.alnera.composeai.data.overrides.PreviewOverrideOption

/**
 * Bakes `@PreviewKnob` seed values into the preview composable's positional
 * arguments, and describes declared knobs as override declarations.
 *
 * Each knob carries the index of the composable parameter it feeds
 * ([RenderPreviewKnob.index]); seeds are placed at exactly that slot.
 */
object PreviewKnobBake {

  /**
   * This name is compared with `annotationClass.java.name`, so it must be the fully qualified
   * binary name of the annotation.
   */
  private const val KNOB_VALUE_ANNOTATION = "ee.alnera.composeai.preview.KnobValue"

  /**
   * Returns the positional seed arguments for a preview's knobs, sized to reach
   * the highest knob index (empty when there are no knobs, no seeds, or no seed
   * that could be used).
   *
   * Each seed is placed at its knob's [RenderPreviewKnob.index]; slots without a
   * usable seed stay `null`. A seed whose name matches no knob, that can't be
   * parsed as the knob's type, or whose index falls outside the list is dropped.
   *
   * `ENUM` seeds are only accepted when they are one of the knob's options.
   */
  fun seedArgs(
    knobs: List<RenderPreviewKnob>,
    seeds: Map<String, PreviewOverrideValue>?,
  ): List<Any?> {
    // A null or empty seed map yields no arguments at all, which differs from a list of null
    // slots.
    if (knobs.isEmpty() || seeds.isNullOrEmpty()) return emptyList()
    val byName = knobs.associateBy { it.name }
    val bound = seeds.mapNotNull { (name, value) ->
      val knob = byName[name] ?: return@mapNotNull null
      val text = seedText(value) ?: return@mapNotNull null  // color seeds unsupported
      // A seed that fails to parse, such as "abc" for an INT knob or an ENUM value outside the
      // options, is dropped here rather than reported.
      val constant = parse(knob, text) ?: return@mapNotNull null
      knob.index to constant
    }
    if (bound.isEmpty()) return emptyList()
    // Sized to the highest knob index; slots without a seed stay null.
    val size = knobs.maxOf { it.index } + 1
    val args = arrayOfNulls<Any>(size)
    // A negative knob index never fits the array, so its seed is dropped even when it parsed
    // correctly.
    bound.forEach { (index, constant) -> if (index in 0 until size) args[index] = constant }
    return args.toList()
  }

  /**
   * Describes the knobs as override declarations, with the seeded value (if any)
   * as the effective value. A knob without a default or with an unknown type is
   * skipped.
   */
  fun declarations(
    knobs: List<RenderPreviewKnob>,
    seeds: Map<String, PreviewOverrideValue>?,
  ): List<PreviewOverrideDeclaration> {
    if (knobs.isEmpty()) return emptyList()
    // The parsed seeds are reused, so the effective value is the seed only when it passed `parse`;
    // otherwise it falls back to the default text.
    val bound = seedArgs(knobs, seeds)
    return knobs.mapNotNull { knob ->
      val defaultText = knob.default ?: return@mapNotNull null
      val type = declaredTypeOf(knob.type) ?: return@mapNotNull null
      val seed = bound.getOrNull(knob.index)
      PreviewOverrideDeclaration(
        key = knob.name,
        type = type,
        label = knob.name,
        default = valueOf(type, defaultText),
        current = valueOf(type, seed?.toString() ?: defaultText),
        index = null,
        options = knob.options.map { PreviewOverrideOption(it) },
        optionsExhaustive = knob.options.isNotEmpty(),
      )
    }
  }

  /**
   * Coerces seed argument values to their composable parameter types — currently
   * enums, which a `@PreviewKnob` seed delivers as the constant's `@KnobValue`
   * text ([seedTextOf]) but the parameter wants as the constant. Leaves every
   * other value untouched, and returns [args] itself when nothing changed.
   */
  fun coerceToParameterTypes(args: List<Any?>, parameterTypes: Array<Class<*>>): List<Any?> {
    // Only enum slots need coercion, and they arrive as strings, so a list without strings is
    // returned as is.
    if (args.none { it is String }) return args
    val coerced = args.mapIndexed { index, seed ->
      val type = parameterTypes.getOrNull(index)
      if (seed !is String || type == null || !type.isEnum) return@mapIndexed seed
      // A string that matches no constant's seed text is passed through unchanged, leaving the
      // mismatch to surface when the composable is invoked.
      type.enumConstants?.firstOrNull { seedTextOf(type, it) == seed } ?: seed
    }
    // Equality compares element-wise, so a call that converts no seed returns the caller's own
    // list instance rather than an equal copy.
    return if (coerced == args) args else coerced
  }

  /**
   * Whether [seed] matches the seed text of one of the enum constants of [type]
   * (its `@KnobValue`, else the constant `name`). `false` for a non-enum type or
   * when no constant matches.
   */
  fun matchesEnumConstant(type: Class<*>, seed: String): Boolean {
    val constants = type.enumConstants ?: return false
    return constants.any { seedTextOf(type, it) == seed }
  }

  /**
   * The seed text for enum constant [constant] — its non-empty `@KnobValue`
   * string, else the constant `name`; `null` when [constant] isn't an enum.
   */
  private fun seedTextOf(enumType: Class<*>, constant: Any): String? {
    val enumConstant = constant as? Enum<*> ?: return null
    val name = enumConstant.name
    return runCatching {
      val field = enumType.getDeclaredField(name)
      // The annotation is found by class name through reflection, so the renderer needs no
      // compile-time dependency on the annotation type.
      val annotation = field.annotations.firstOrNull {
        it.annotationClass.java.name == KNOB_VALUE_ANNOTATION
      } ?: return@runCatching name
      // Any reflection failure, such as a missing field or a missing `value` method, falls back to
      // the constant name through `getOrDefault`.
      val value = annotation.annotationClass.java.getDeclaredMethod("value").invoke(annotation) as? String
      if (value.isNullOrEmpty()) name else value
    }.getOrDefault(name)
  }

  /** Stringifies a [PreviewOverrideValue] seed for parsing; colours are unsupported. */
  private fun seedText(value: PreviewOverrideValue): String? = when (value) {
    is PreviewOverrideValue.StringValue -> value.value
    is PreviewOverrideValue.IntValue -> value.value.toString()
    is PreviewOverrideValue.BooleanValue -> value.value.toString()
    is PreviewOverrideValue.FloatValue -> value.value.toString()
    // Colour seeds aren't parsed.
    is PreviewOverrideValue.ColorValue -> null
  }

  /** Parses seed text into the value type of the knob; `null` when it doesn't fit. */
  private fun parse(knob: RenderPreviewKnob, raw: String): Any? = when (knob.type) {
    "STRING" -> raw
    "INT" -> raw.toIntOrNull()
    "LONG" -> raw.toLongOrNull()
    "FLOAT" -> raw.toFloatOrNull()
    "DOUBLE" -> raw.toDoubleOrNull()
    "BOOLEAN" -> raw.toBooleanStrictOrNull()
    "ENUM" -> raw.takeIf { it in knob.options }
    else -> null
  }

  // "ENUM", "LONG" and "DOUBLE" are declared as "string"; enum options are
  // listed on the declaration itself.
  private fun declaredTypeOf(knobType: String): String? = when (knobType) {
    "STRING" -> "string"
    "INT" -> "int"
    "LONG" -> "string"
    "FLOAT" -> "float"
    "DOUBLE" -> "string"
    "BOOLEAN" -> "bool"
    "ENUM" -> "string"
    else -> null
  }

  private fun valueOf(type: String, raw: String): PreviewOverrideValue = when (type) {
    "int" -> raw.toIntOrNull()?.let { PreviewOverrideValue.IntValue(it) } ?: PreviewOverrideValue.StringValue(raw)
    "bool" -> raw.toBooleanStrictOrNull()?.let { PreviewOverrideValue.BooleanValue(it) } ?: PreviewOverrideValue.StringValue(raw)
    "float" -> raw.toFloatOrNull()?.let { PreviewOverrideValue.FloatValue(it) } ?: PreviewOverrideValue.StringValue(raw)
    else -> PreviewOverrideValue.StringValue(raw)
  }
}
