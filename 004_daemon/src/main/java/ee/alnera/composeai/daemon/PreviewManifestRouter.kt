/*
 * Converts a preview manifest entry into a RenderSpec by copying its resolved render parameters
 * field by field. The only parameter that is translated rather than copied is uiMode: a night mode
 * becomes DARK, and any other value becomes null. The file also supplies a pixel-rounding helper,
 * so for example 2.5f becomes 3 and 0.2f is raised to 1.
 */
package ee.alnera.composeai.daemon

import kotlin.math.floor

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

/**
 * Rounds at `.5` half-up, matching Compose `Density.roundToPx`'s `floor(this + 0.5f).toInt()`,
 * and never returns less than 1.
 */
internal fun Float.roundHalfUpPx(): Int = floor(this + 0.5f).toInt().coerceAtLeast(1)
