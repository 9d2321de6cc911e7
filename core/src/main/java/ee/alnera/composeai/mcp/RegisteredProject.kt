package ee.alnera.composeai.mcp

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Registered project entry. Holds a mutable [daemons] map keyed by daemon variant
 * (`desktop`, `android`); one project can have multiple daemons, each with its own
 * supervised daemon process.
 */
internal data class RegisteredProject(
    val workspaceId: WorkspaceId,
    val rootProjectName: String,
    val path: File,
    val knownModules: List<String>,
    /**
     * Daemons keyed by daemon variant (`desktop`, `android`). Empty by default.
     * `ConcurrentHashMap` so writes from one thread are visible to reads on another
     * without an explicit lock.
     */
    val daemons: ConcurrentHashMap<String, SupervisedDaemon> =
        ConcurrentHashMap(),
)
