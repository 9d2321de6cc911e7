/*
 * Accepts only regular files whose name ends in .catalog.json; directories are rejected.
 */
package ee.alnera.composeai.plugin

import java.io.File
import java.io.FileFilter

import kotlin.text.endsWith

internal object CleanStaleCatalogTokensFilter : FileFilter {
    override fun accept(f: File): Boolean = f.isFile && f.name.endsWith(".catalog.json")
}
