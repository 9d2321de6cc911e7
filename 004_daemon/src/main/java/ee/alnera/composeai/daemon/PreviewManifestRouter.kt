/*
 * Converts a preview manifest entry into a RenderSpec by copying its resolved render parameters
 * field by field. The only parameter that is translated rather than copied is uiMode: a night mode
 * becomes DARK, and any other value becomes null.
 */
package ee.alnera.composeai.daemon

/**
 * Builds the [RenderSpec] for this manifest entry from its resolved render parameters.
 */
internal fun PreviewManifestEntry.renderSpec(): RenderSpec {
    // resolved() supplies every render parameter; only id, className and functionName come
    // straight from the entry.
    val effective = resolved()
    return RenderSpec(
        id = id,
        className = className,
        functionName = functionName,
        widthPx = effective.widthPx,
        heightPx = effective.heightPx,
        wrapWidth = effective.wrapWidth,
        wrapHeight = effective.wrapHeight,
        density = effective.density,
        showBackground = effective.showBackground,
        backgroundColor = effective.backgroundColor,
        device = effective.device,
        outputBaseName = effective.outputBaseName,
        locale = effective.locale,
        fontScale = effective.fontScale,
        uiMode = if (uiModeIsNight(effective.uiMode)) {
            RenderSpec.SpecUiMode.DARK
        } else {
            // A non-night uiMode leaves the spec's uiMode unset instead of selecting a light mode.
            null
        },
        overrides = effective.overrides,
        previewKind = effective.kind,
        name = effective.name,
        wrapperClassName = effective.wrapperClassName,
        previewParameterProviderClassName = effective.previewParameterProviderClassName,
        previewParameterLimit = effective.previewParameterLimit
    )
}
