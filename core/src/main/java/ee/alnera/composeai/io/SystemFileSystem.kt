/*
 * The file system the daemon reads from by default.
 */
package ee.alnera.composeai.io

import okio.FileSystem

val systemFileSystem: FileSystem = FileSystem.SYSTEM
