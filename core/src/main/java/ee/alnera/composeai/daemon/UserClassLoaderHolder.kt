/*
 * Holds the class loader for the user's compiled preview classes, layered over a parent that the
 * supplier gives (a sandbox's class loader), and replaces it on swap so new class files load.
 */
package ee.alnera.composeai.daemon

import java.io.File
import java.net.URL
import java.net.URLClassLoader

class UserClassLoaderHolder(
  private val urls: List<URL>,
  private val parentSupplier: () -> ClassLoader,
) {
  private var loader: URLClassLoader? = null

  /** The current user class loader, created on first use. */
  @Synchronized
  fun currentLoader(): URLClassLoader =
    loader ?: URLClassLoader(urls.toTypedArray(), parentSupplier()).also { loader = it }

  /** Drops the current loader; the next [currentLoader] reads the class files afresh. */
  @Synchronized
  fun swap() {
    loader?.close()
    loader = null
  }

  companion object {
    /** The directories and jars named by `composeai.daemon.userClassDirs` (',' or path-separator joined). */
    fun urlsFromSysprop(): List<URL> =
      System.getProperty("composeai.daemon.userClassDirs").orEmpty()
        .split(',', File.pathSeparatorChar)
        .filter { it.isNotBlank() }
        .map { File(it.trim()).toURI().toURL() }
  }
}
