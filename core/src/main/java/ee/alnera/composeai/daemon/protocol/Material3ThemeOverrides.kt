package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Material 3 theme token overrides for color scheme, typography and shapes. Every map is optional
 * and defaults to empty.
 */
@Serializable
public data class Material3ThemeOverrides(
  val colorScheme: Map<String, String> = emptyMap(),
  val typography: Map<String, Material3TypographyOverride> = emptyMap(),
  val shapes: Map<String, Float> = emptyMap(),
)
