/*
 * Resolution rule that redirects any request for org.hamcrest:hamcrest, at any version, to
 * hamcrest-core 1.3; all other modules pass through unchanged.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.DependencyResolveDetails

/**
 * hamcrest: pin 1.3 — Espresso bytecode requires AllOf.allOf(Matcher,Matcher); 2.x removed it.
 */
internal val HamcrestDependencyRule: Action<DependencyResolveDetails> = Action { details ->
  if (
    details.requested.group == "org.hamcrest" && details.requested.name == "hamcrest"
  ) {
    // useTarget replaces both the module name and the version, so the requested version is
    // dropped.
    details.useTarget("org.hamcrest:hamcrest-core:1.3")
    details.because(
      "Espresso bytecode needs Hamcrest 1.3's AllOf.allOf(Matcher,Matcher); 2.x removed it"
    )
  }
}
