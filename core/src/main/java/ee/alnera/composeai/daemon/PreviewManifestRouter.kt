/*
 * Rewrites each inbound render request's `key=value;` payload into the full payload the
 * Robolectric host expects, taking per-preview settings from the manifest entry the request's
 * previewId resolves to. `submit` is the entry point: it parses the inbound payload into a map,
 * resolves the entry and any parameter row through `rowAddressed`, and builds the outbound string
 * in `routePayload` before handing it to the superclass. The `byId` lookup map is built once per
 * router and shared by `routePayload` and `rowAddressed`. The companion object holds the shared
 * JSON decoder and loads the manifest from disk.
 *
 * Converts a preview manifest entry into a RenderSpec by copying its resolved render parameters
 * field by field. The only parameter that is translated rather than copied is uiMode: a night mode
 * becomes DARK, and any other value becomes null.
 */
package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.devices.DeviceDimensions
import ee.alnera.composeai.daemon.devices.FrameOrientation
import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.io.systemFileSystem
import java.io.File
import java.util.Base64
import kotlin.text.Charsets
import kotlinx.serialization.json.Json
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer

/**
 * Renders whatever previews the daemon asks for by translating each
 * `previewId` into a `key=value;key=value;` payload sourced from the
 * module's [PreviewManifest].
 *
 * A `previewId` is routed one of two ways:
 *
 * - **exact previewId**: the id of a manifest entry.
 * - **parameterized row**: an id that [PreviewRowAddress] splits into a
 *   parameterized base entry and a row; this router resolves the base entry
 *   and renders *that row only*.
 *
 * Per-preview parameters (`device`, `kind`, `showBackground`, `uiMode`, …) are
 * read from the manifest entry. Inbound values on the render request
 * (`widthPx`, `orientation`, …) still take precedence.
 *
 * Dimension precedence (`widthPx`/`heightPx`/`density`): an inbound value wins
 * per component; otherwise a `device` override is resolved by
 * [DeviceDimensions], and without one the entry's own geometry is used.
 */
class PreviewManifestRouter(
    private val manifest: PreviewManifest,
    userClassloaderHolder: UserClassLoaderHolder? = null,
    sandboxCount: Int = 1,
    userClassloaderHolderFactory: ((ClassLoader) -> UserClassLoaderHolder)? = null,
    // Forwarded unchanged to RobolectricHost.
    interactiveSessionListener: RobolectricHost.InteractiveSessionListener? = null,
) : RobolectricHost(
    userClassloaderHolder = userClassloaderHolder,
    sandboxCount = sandboxCount,
    userClassloaderHolderFactory = userClassloaderHolderFactory,
    renderDispatch = { previewId ->
        // An exact manifest entry wins; otherwise a row of a parameterized
        // base entry renders the base spec narrowed to that row.
        val byId = manifest.previews.associateBy { it.id }
        byId[previewId]?.renderSpec()
            ?: PreviewRowAddress.split(previewId, isParameterized(byId))?.let { split ->
                byId.getValue(split.baseId).renderSpec().copy(previewParameterRow = split.row)
            }
    },
    interactiveSessionListener = interactiveSessionListener,
) {

    // Built once from the manifest, so it never reflects later changes to the manifest; with
    // duplicate ids, `associateBy` keeps the last entry.
    private val byId: Map<String, PreviewManifestEntry> = manifest.previews.associateBy { it.id }

    // Only `Render` requests are routed; `Shutdown` is rejected up front with an
    // IllegalArgumentException, and any other request type fails at the cast below.
    override fun submit(request: RenderRequest, timeoutMs: Long): RenderResult {
        require(request !is RenderRequest.Shutdown) {
            "Use shutdown() to stop the host, not submit(Shutdown)."
        }
        val typed = request as RenderRequest.Render
        // Keeps the request id and replaces only the payload, so callers match results by their
        // own id.
        val routed = RenderRequest.Render(typed.id, routePayload(typed.payload))
        return super.submit(routed, timeoutMs)
    }

    /**
     * Translates an inbound manifest payload into the host's expected
     * `key=value;` shape using the manifest entry for the request's
     * `previewId`. Visible for unit tests.
     */
    internal fun routePayload(payload: String): String {
        // Keys with empty values are dropped during parsing, so `widthPx=` behaves the same as
        // leaving the key out.
        val overrides = parseInboundPayload(payload)
        val previewId = overrides["previewId"]
        // A missing previewId and an unknown previewId both end here, with an
        // IllegalStateException that lists every id the manifest knows.
        val addressed = previewId?.let { rowAddressed(it) }
            ?: error(
                "PreviewManifestRouter: no manifest entry for previewId='${previewId ?: "<missing>"}' " +
                    "(payload='$payload'). Manifest knows: ${byId.keys}",
            )
        val entry = addressed.entry
        // Row coordinates: an explicit non-blank `previewParameterRow` wins over
        // the row carried by the addressed previewId.
        val row = overrides["previewParameterRow"]?.takeIf { it.isNotBlank() } ?: addressed.row
        // A `device` override is resolved via [DeviceDimensions] and replaces
        // the entry's own geometry.
        val resolved = entry.resolved()
        // A blank device string counts as no override, so the entry's geometry and its wrap flags
        // still apply.
        val deviceOverride = overrides["device"]?.takeIf { it.isNotBlank() }
        val deviceSpec = deviceOverride?.let { DeviceDimensions.resolve(it) }
        // Baseline from the device when an override is set, else the entry's
        // preview-declared geometry.
        val baseWidthPx =
            deviceSpec?.widthPx ?: resolved.widthPx
        // Device pixels are dp times density, truncated and then floored at 1. For example, 411 dp
        // at density 2.625 gives 1078.875, which becomes 1078 px.
        val baseHeightPx =
            deviceSpec?.heightPx ?: resolved.heightPx
        // This baseline is used only when the inbound payload carries no `density`.
        val baseDensity = deviceSpec?.density ?: resolved.density
        // The raw override string is forwarded rather than a name resolved from DeviceDimensions.
        val effectiveDevice = deviceOverride ?: resolved.device
        // A portrait/landscape flip is expressed by swapping the rendered pixel
        // dimensions (see [FrameOrientation]). Only swap when the pixel dims
        // themselves weren't overridden: a caller that pinned absolute dims
        // keeps exactly that frame.
        val pixelDimsOverridden = overrides["widthPx"] != null || overrides["heightPx"] != null
        // Setting either `widthPx` or `heightPx` disables orientation for both axes.
        val (effectiveBaseWidthPx, effectiveBaseHeightPx) =
            if (pixelDimsOverridden) {
                // The caller's pixel values are emitted later; these base values are kept only for
                // comparison and as a fallback for the axis that was not pinned.
                baseWidthPx to baseHeightPx
            } else {
                // The raw inbound `orientation` string is passed as given, and it is also
                // forwarded verbatim further down.
                FrameOrientation.orientedPx(baseWidthPx, baseHeightPx, overrides["orientation"])
            }

        // A rotated frame swaps the entry's wrap flags along with the axes.
        val rotated = effectiveBaseWidthPx != baseWidthPx || effectiveBaseHeightPx != baseHeightPx
        // Rotation is detected by comparing the dimensions, so a square frame never counts as
        // rotated. For example, 1080x2400 flipped to 2400x1080 is rotated, and wrapWidth then
        // takes the entry's wrapHeight.
        val resolvedWrapWidth = if (rotated) resolved.wrapHeight else resolved.wrapWidth
        val resolvedWrapHeight = if (rotated) resolved.wrapWidth else resolved.wrapHeight

        // Inbound widthPx and heightPx strings are copied verbatim without parsing; only the
        // computed fallbacks are numbers.
        val sb =
            StringBuilder()
                .append("previewId=").append(previewId).append(';')
                .append("className=").append(entry.className).append(';')
                .append("functionName=").append(entry.functionName).append(';')
                .append("widthPx=").append(overrides["widthPx"] ?: effectiveBaseWidthPx).append(';')
                .append("heightPx=").append(overrides["heightPx"] ?: effectiveBaseHeightPx).append(';')
        // Wrap flags are only forwarded when neither the matching pixel
        // dimension nor the device is overridden.
        if (resolvedWrapWidth && overrides["widthPx"] == null && deviceOverride == null) {
            // Only emitted when true, so the host sees wrap as off whenever the key is absent.
            sb.append("wrapWidth=true;")
        }
        // Mirrors the width rule for the height axis.
        if (resolvedWrapHeight && overrides["heightPx"] == null && deviceOverride == null) {
            sb.append("wrapHeight=true;")
        }
        // An inbound `density` wins over the device or entry density.
        sb.append("density=").append(overrides["density"] ?: baseDensity).append(';')
            .append("showBackground=").append(resolved.showBackground).append(';')
        // Zero is treated as no color set, so an entry whose color value is 0 sends no
        // `backgroundColor` key.
        if (resolved.backgroundColor != 0L) {
            sb.append("backgroundColor=").append(resolved.backgroundColor).append(';')
        }
        // A blank device from the entry is treated the same as no device.
        effectiveDevice?.takeIf { it.isNotBlank() }?.let { sb.append("device=").append(it).append(';') }
        // Forward the capture gutter as start,top,end,bottom; skipped when empty.
        resolved.captureGutter.takeIf { !it.isEmpty }?.let {
            // Emitted as four comma-separated values in start, top, end, bottom order, e.g.
            // `captureGutter=8,0,8,0;`.
            sb.append("captureGutter=").append(it.start).append(',').append(it.top)
                .append(',').append(it.end).append(',').append(it.bottom).append(';')
        }
        // An inbound locale wins; with neither an inbound nor an entry locale the key is omitted.
        val localeTag = overrides["localeTag"] ?: resolved.locale
        localeTag?.let { sb.append("localeTag=").append(it).append(';') }
        // The inbound value wins, and the entry's fontScale is appended only when no inbound value
        // exists, so the key is never written twice.
        overrides["fontScale"]?.let { sb.append("fontScale=").append(it).append(';') }
            ?: resolved.fontScale?.let { sb.append("fontScale=").append(it).append(';') }
        // An inbound uiMode string is passed verbatim; otherwise the entry's numeric uiMode is
        // mapped to "dark" or "light", so this key is always present.
        val uiModeStr =
            overrides["uiMode"] ?: if (uiModeIsNight(resolved.uiMode)) "dark" else "light"
        sb.append("uiMode=").append(uiModeStr).append(';')
        // These inbound keys are forwarded verbatim.
        overrides["orientation"]?.let { sb.append("orientation=").append(it).append(';') }
        // The keys below exist only on the inbound side and have no manifest fallback.
        overrides["captureAdvanceMs"]?.let { sb.append("captureAdvanceMs=").append(it).append(';') }
        overrides["inspectionMode"]?.let { sb.append("inspectionMode=").append(it).append(';') }
        overrides["clearBackground"]?.let { sb.append("clearBackground=").append(it).append(';') }
        overrides["svgBackground"]?.let { sb.append("svgBackground=").append(it).append(';') }
        // Produces the merged Base64 token, or passes the inbound token through; emitted only when
        // the result is non-null.
        overridesTokenFor(overrides["overrides"], resolved.overrides)
            ?.let { sb.append("overrides=").append(it).append(';') }
        overrides["mode"]?.let { sb.append("mode=").append(it).append(';') }
        (overrides["kind"] ?: resolved.kind?.name)
            ?.takeIf { it.isNotBlank() }
            ?.let { sb.append("kind=").append(it).append(';') }
        // Forwarded under the key `previewName`, not `name`.
        resolved.name
            ?.takeIf { it.isNotBlank() }
            ?.let { sb.append("previewName=").append(it).append(';') }
        resolved.wrapperClassName
            ?.takeIf { it.isNotBlank() }
            ?.let { sb.append("wrapperClassName=").append(it).append(';') }

        // Parameterized previews: forward the provider, its row limit and the
        // addressed row.
        resolved.previewParameterProviderClassName
            ?.takeIf { it.isNotBlank() }
            ?.let { providerClass ->
                sb.append("previewParameterProvider=").append(providerClass).append(';')
                if (resolved.previewParameterLimit != Int.MAX_VALUE) {
                    // Int.MAX_VALUE means no limit, so the limit key is omitted for it.
                    sb.append("previewParameterLimit=").append(resolved.previewParameterLimit).append(';')
                }
                // The row is only emitted for entries with a provider; for other entries an
                // explicit `previewParameterRow` still reaches the output name but never the
                // payload.
                row?.let { r -> sb.append("previewParameterRow=").append(r).append(';') }
            }

        // Always the last key and written without a trailing ';'. A row suffixes the name, e.g.
        // `HomePreview` with row 3 becomes `HomePreview_3`, so each row gets its own output name.
        return sb.append("outputBaseName=").append(resolved.outputBaseName)
            .apply { row?.let { append('_').append(it) } }.toString()
    }

    /**
     * A previewId addressed down to its manifest entry plus the provider row
     * the request targets, if any.
     *
     * @property entry The manifest entry the request resolves to.
     * @property row The addressed row, or null for a whole-preview render.
     */
    internal data class Addressed(val entry: PreviewManifestEntry, val row: String?)

    /**
     * Resolves a [previewId] to its [Addressed] form, accepting either an exact
     * manifest-entry id or a parameterized-row address split by
     * [PreviewRowAddress]. Returns null when neither matches.
     */
    internal fun rowAddressed(previewId: String): Addressed? = byId[previewId]?.let { Addressed(it, null) }
        ?: PreviewRowAddress.split(previewId, isParameterized(byId))?.let { Addressed(byId.getValue(it.baseId), it.row) }

    // The key ends at the first '=', so values may themselves contain '='. Entries with no '=' or
    // an empty key are skipped, and a repeated key keeps its last value.
    private fun parseInboundPayload(payload: String): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        payload.split(';').forEach { raw ->
            val entry = raw.trim()
            if (entry.isEmpty()) return@forEach
            val sep = entry.indexOf('=')
            if (sep <= 0) return@forEach
            val key = entry.substring(0, sep).trim()
            val value = entry.substring(sep + 1).trim()
            // An empty value is dropped, so it never shadows an entry default.
            if (value.isNotEmpty()) out[key] = value
        }
        return out
    }

    /**
     * Layers the inbound `overrides` token (URL-safe Base64 JSON) over the
     * entry's own [PreviewOverrides] and re-encodes the result. Without entry
     * overrides, or when the layering yields nothing, the inbound token is
     * returned unchanged. An undecodable inbound token is treated as absent.
     */
    private fun overridesTokenFor(inboundToken: String?, baseOverrides: PreviewOverrides?): String? {
        // Without entry overrides nothing is decoded, and even an undecodable inbound token is
        // forwarded untouched.
        if (baseOverrides == null) return inboundToken
        val inbound = inboundToken?.let {
            // A decode failure, whether from bad Base64 or bad JSON, becomes null, and the entry
            // overrides are then layered with no inbound side.
            runCatching {
                json.decodeFromString(
                    PreviewOverrides.serializer(),
                    String(Base64.getUrlDecoder().decode(it), Charsets.UTF_8),
                )
            }.getOrNull()
        }
        // When the layering returns null, the original inbound token, which may itself be null, is
        // forwarded instead of re-encoded data.
        val merged = inbound.layeredOver(baseOverrides) ?: return inboundToken
        val bytes = json.encodeToString(PreviewOverrides.serializer(), merged).toByteArray(Charsets.UTF_8)
        // Re-encoded with the URL-safe alphabet and no padding, so the token contains no ';' or
        // '=' that would break the key=value payload.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }

    companion object {
        /**
         * Unknown JSON keys are ignored, so manifests or override tokens carrying extra fields
         * still decode.
         */
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * Loads a [PreviewManifest] from [file] on the given [fileSystem].
         *
         * @param file The manifest file to read.
         * @param fileSystem The filesystem to read from.
         * @return The decoded [PreviewManifest].
         */
        fun loadManifest(file: File, fileSystem: FileSystem = systemFileSystem): PreviewManifest {
            // Throws IllegalArgumentException unless the path is an existing regular file, before
            // any read is attempted.
            require(file.isFile) { "PreviewManifestRouter: manifest '$file' does not exist" }
            // The source is closed by `use` even if reading fails.
            val text =
                fileSystem.source(file.path.toPath()).buffer().use { it.readUtf8() }
            // Serialization errors from malformed JSON propagate to the caller.
            return json.decodeFromString(PreviewManifest.serializer(), text)
        }

        /**
         * Tells whether a manifest id names a parameterized entry, i.e. one
         * with a non-blank preview parameter provider; used to split row
         * addresses.
         */
        internal fun isParameterized(byId: Map<String, PreviewManifestEntry>): (String) -> Boolean =
            { id -> byId[id]?.resolved()?.previewParameterProviderClassName?.isNotBlank() == true }
    }
}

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
