/*
 * The daemon's settings, read from system properties when asked.
 */
package ee.alnera.composeai.daemon.config

object DaemonProperties {
  class Property<T>(val key: String, private val parse: (String?) -> T) {
    fun read(): T = parse(System.getProperty(key))
  }

  /** Run previews under the consumer's own Application class instead of the plain one. */
  val useConsumerApplication = Property("composeai.daemon.useConsumerApplication") { it.toBoolean() }

  /** Comma-separated packages whose classes the sandbox leaves to the host class loader. */
  val userClassPackages = Property("composeai.daemon.userClassPackages") { value ->
    value.orEmpty().split(',').map(String::trim).filter(String::isNotEmpty)
  }
}
