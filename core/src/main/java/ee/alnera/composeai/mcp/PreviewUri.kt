package ee.alnera.composeai.mcp

/** A preview exposed as an MCP resource: preview [previewId] of module [module] in [workspaceId]. */
data class PreviewUri(val workspaceId: WorkspaceId, val module: String, val previewId: String)
