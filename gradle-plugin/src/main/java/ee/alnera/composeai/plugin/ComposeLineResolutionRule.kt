package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.GradleException
import org.gradle.api.artifacts.DependencyResolveDetails

/**
 * Resolution-time rule for the Compose-line floor and the render-graph targets.
 *
 * When the floor is opted out and a requested module would otherwise be raised to it,
 * resolution fails with [AndroidPreviewSupport.composeFloorOptOutMessage]. Otherwise the
 * decision from [AndroidPreviewSupport.renderGraphTarget] is applied: a target name swaps the
 * module for its sibling, a bare target version only raises the requested version.
 */
internal class ComposeLineResolutionRule(private val floorComposeLine: Boolean) :
    Action<DependencyResolveDetails> {

  /**
   * Runs once per requested module during resolution; the opt-out check comes first so a failing
   * module never reaches substitution.
   */
  override fun execute(details: DependencyResolveDetails) {
    val req = details.requested

    // Fail resolution when the floor is opted out but this module resolves below it.
    if (!floorComposeLine) {
      // A non-null floor upgrade means this module would be raised; with the floor opted out that
      // is a hard failure, not a silent bump.
      AndroidPreviewSupport.composeLineFloorUpgrade(req.group, req.version)?.let { _ ->
        throw GradleException(
          AndroidPreviewSupport.composeFloorOptOutMessage(
            "${req.group}:${req.name}",
            req.version ?: "",
          )
        )
      }
    }

    // Null means the rule leaves this module untouched, so nothing is substituted or annotated.
    val decision =
      AndroidPreviewSupport.renderGraphTarget(req.group, req.name, req.version, floorComposeLine)
        ?: return
    // A target name wins over a bare version: when both are set, the module is swapped and the
    // version travels with it.
    when {
      decision.name != null -> {
        // The group is kept from the request; only the name and version change.
        details.useTarget(
          mapOf("group" to req.group, "name" to decision.name, "version" to decision.version)
        )
        details.because(
          "Gradle resolved a desktop/JVM-stub KMP sibling on a config without the Kotlin-plugin " +
            "platform-type compat rule. Force the Android sibling so the renderer's bytecode " +
            "links against the AGP-flavoured class shapes (e.g. the legacy " +
            "`ViewModelProvider(ViewModelStoreOwner, Factory)` constructor that " +
            "lifecycle-viewmodel-savedstate-android still calls but the desktop variant removed " +
            "in the KMP rewrite)." +
            if (decision.flooredComposeLine)
              " Carries the compose-line floor into the substitution, which would otherwise " +
                "drop it (issue #3590)."
            else ""
        )
      }
      // Reached only when no name is given, so the module stays the same and just its version
      // moves.
      decision.version != null -> {
        details.useVersion(decision.version)
        details.because(
          "Rule 3 hands the render classpath to the consumer's Compose, but the renderer's own " +
            "bytecode still has to link against it. Below 1.10.0 the compose-ui line lacks entry " +
            "points the renderer calls and every preview dies before user code runs: " +
            "NoSuchMethodError androidx.compose.ui.node.ComposeUiNode\$Companion." +
            "getApplyOnDeactivatedNodeAssertion(). Raise to the floor; consumers already at or " +
            "above it keep their own version (issue #3590)."
        )
      }
    }
  }
}
