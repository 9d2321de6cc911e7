package ee.alnera.composeai.plugin

import java.util.concurrent.Callable

/** No resource dirs — an empty path list. */
internal object EmptyDaemonResDirs : Callable<String> {
  /**
   * Same value as joining an empty collection, so callers see no difference.
   */
  override fun call(): String = ""
}
