package ee.alnera.composeai.overrides

import ee.alnera.composeai.daemon.protocol.PreviewOverrideValue
import ee.alnera.composeai.data.overrides.PreviewOverrideDeclaration

/**
 * The override values a render starts from, and the override declarations recorded while it
 * runs (written to the `.overrides.json` sidecar). One render at a time per JVM.
 */
object PreviewOverrideController {
  @Volatile var overrides: Map<String, PreviewOverrideValue> = emptyMap()
    private set
  private val declarations = mutableListOf<PreviewOverrideDeclaration>()

  fun set(values: Map<String, PreviewOverrideValue>?) {
    overrides = values.orEmpty()
  }

  @Synchronized fun record(declaration: PreviewOverrideDeclaration) {
    declarations.removeAll { it.key == declaration.key }
    declarations += declaration
  }

  @Synchronized fun declarations(): List<PreviewOverrideDeclaration> = declarations.toList()

  @Synchronized fun clearDeclarations() = declarations.clear()
}
