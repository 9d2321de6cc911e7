package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * An action on a screen that targets the control variable named by [variable].
 */
@Serializable
public sealed interface ScreenAction {
  /**
   * Both Toggle and Set address their target by this name, so callers can read it without matching
   * on the concrete action.
   */
  public val variable: String

  /** Toggle the named variable. */
  @Serializable public data class Toggle(override val variable: String) : ScreenAction

  /** Set a variable to an explicit value. */
  @Serializable public data class Set(override val variable: String, val value: ScreenValue) : ScreenAction
}
