package ee.alnera.composeai.mcp

/** Identifies one registered project (workspace) of the MCP server. */
@JvmInline
value class WorkspaceId(val value: String)
