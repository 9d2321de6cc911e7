package ee.alnera.composeai.mcp

/**
 * A render daemon the MCP server runs for one registered project, under its daemon [variant]
 * (`desktop`, `android`). Its notifications reach [NotificationRouter] tagged with it.
 */
class SupervisedDaemon(val workspaceId: WorkspaceId, val variant: String)
