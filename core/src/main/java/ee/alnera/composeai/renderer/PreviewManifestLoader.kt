/*
 * Loads the JSON render manifest named by `composeai.render.manifest` and turns it into the rows
 * one test-JVM shard should render. The previews are re-filtered, expanded by permutation,
 * narrowed to the lane's kinds, and fanned out into one row per `@PreviewParameter` value. On the
 * fast tier the rows are trimmed to cheap captures and data products. Every shard then runs the
 * same deterministic cost bin-pack and keeps only its own slice. After that, it deletes leftover
 * fan-out files for the parameterized entries it renders part of. Behaviour depends on system
 * properties that are read again on each call, so callers must set them before `loadShard` runs.
 */
package ee.alnera.composeai.renderer

import ee.alnera.composeai.data.render.PreviewFilter
import java.io.File
import kotlinx.serialization.json.Json

/**
 * Reads the preview render manifest and returns this shard's rows as
 * `[RenderPreviewEntry, previewArgs]` arrays.
 */
object PreviewManifestLoader {

    /**
     * Unknown keys are ignored, so manifest fields that `RenderManifest` does not model never fail
     * decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * System property naming a line-delimited preview-ID filter file. When set
     * AND readable it is authoritative: the build-param `idFilter`
     * (`composeai.preview.idFilter`) is ignored. An unreadable file falls back
     * to the build-param path rather than aborting the render.
     */
    const val ID_FILTER_FILE_PROPERTY = "composeai.preview.idFilterFile"

    /**
     * Companion-output suffixes written alongside a rendered output. They share
     * the fan-out `<base>_` prefix, so they are stripped before the extension
     * match in [fanoutOutputNameOf].
     */
    internal val RENDER_COMPANION_SUFFIXES = listOf(".error.json", ".warnings.json")

    /**
     * The active preview-ID include patterns: read from the
     * [ID_FILTER_FILE_PROPERTY] file when set & readable, else from the
     * `composeai.preview.idFilter` build parameter.
     */
    internal fun idFilterPatterns(
        read: (String) -> String? = { key -> System.getProperty(key) },
    ): List<String> {
        // `read` can be swapped out to supply properties; an unset, empty or whitespace-only value
        // counts as no file.
        val path = read(ID_FILTER_FILE_PROPERTY)?.trim().orEmpty()
        if (path.isNotEmpty()) {
            val file = File(path)
            // `isFile` is false both for a missing path and for a directory, so either case falls
            // back.
            if (file.isFile) {
                // Lines are trimmed and blank lines dropped. An existing file with only blank
                // lines yields an empty list, and the build parameter is still not consulted.
                return file.readLines(Charsets.UTF_8).map { it.trim() }.filter { it.isNotEmpty() }
            }
            // Unreadable: best-effort fallback rather than aborting the render.
            System.err.println(
                "composePreviewRender: $ID_FILTER_FILE_PROPERTY names '$path', which is not a " +
                    "readable file; falling back to composeai.preview.idFilter."
            )
        }
        // No file path (or unreadable): build-param path.
        return PreviewFilter.patternsFrom("composeai.preview.idFilter")
    }

    /**
     * Which lane a test-JVM run owns. `APP` claims the Activity-hosting family
     * (`ACTIVITY` / `APP_TOUR`); `COMPOSABLE` claims every other kind. The two
     * lanes are disjoint and together exhaustive.
     */
    enum class Lane {
        COMPOSABLE,
        APP;

        /**
         * Exactly one lane claims each kind: `ACTIVITY` is claimed by `APP` only, and a kind such
         * as `SVG` by `COMPOSABLE` only.
         */
        internal fun claims(kind: PreviewKind): Boolean {
            val isActivityFamily =
                kind == PreviewKind.ACTIVITY || kind == PreviewKind.APP_TOUR
            return when (this) {
                APP -> isActivityFamily
                COMPOSABLE -> !isActivityFamily
            }
        }
    }

    /**
     * These annotations let Java callers use a static `loadShard(index, count)` that takes the
     * default `COMPOSABLE` lane.
     */
    @JvmOverloads
    @JvmStatic
    fun loadShard(
        shardIndex: Int,
        shardCount: Int,
        lane: Lane = Lane.COMPOSABLE,
    ): List<Array<Any>> {
        // Arguments are checked before anything is read; for example, with `shardCount` 3 only
        // indices 0, 1 and 2 pass.
        require(shardCount >= 1) { "shardCount must be >= 1" }
        require(shardIndex in 0 until shardCount) { "shardIndex must be in [0, $shardCount)" }

        // A missing property or a missing file yields no rows rather than an error; a malformed
        // manifest still throws from decoding.
        val manifestPath = System.getProperty("composeai.render.manifest") ?: return emptyList()
        val file = File(manifestPath)
        if (!file.exists()) return emptyList()
        val manifest = json.decodeFromString<RenderManifest>(file.readText())

        // Re-apply the preview filters (name/source include, ID include, ID
        // exclude) so an unnarrowed manifest is never rendered in full.
        val base = manifest.previews
        // Filters run on the base entries, before permutation expansion.
        val selectedBase = PreviewFilter.select(
            items = base,
            include = PreviewFilter.patternsFrom("composeai.preview.filter"),
            idFilter = idFilterPatterns(),
            idExclude = PreviewFilter.idExcludesFrom(),
            name = { it.functionName },
            source = { it.className },
            id = { it.id },
        )
        val permutationPatterns = RenderPreviewPermutations.patternsFrom()
        val selected = RenderPreviewPermutations.expand(selectedBase, permutationPatterns)
        // `allEntries` expands the unfiltered base, so outputs of previews that the filters skip
        // this run still count as expected and are never deleted as stale.
        val allEntries = RenderPreviewPermutations.expand(base, permutationPatterns)
        // Lane partition: keep only this lane's kinds, and drop the XR subspace,
        // Lottie and SVG kinds, which are not rendered here. Dropped entries
        // still count in `allEntries` for stale-file detection.
        val entries = selected.filter {
            lane.claims(it.params.kind) &&
                it.params.kind != PreviewKind.XR_SUBSPACE &&
                it.params.kind != PreviewKind.LOTTIE &&
                it.params.kind != PreviewKind.SVG
        }
        // A @PreviewParameter(provider=...) preview fans out into one row per
        // provider value before shard assignment, so each value is assigned to
        // exactly one shard. Without a provider the row is `(entry, seed args)`.
        val expandedByEntry = entries.map { entry ->
            val rows = try {
                // A failure in one entry is logged and gives that entry no rows, and the other
                // entries carry on. The entry stays paired with an empty list, so none of its rows
                // can be owned and its fan-out files are left alone.
                expandParameterProvider(entry)
            } catch (t: Throwable) {
                System.err.println("Failed to expand preview '${entry.id}': ${t.message}")
                emptyList()
            }
            entry to rows
        }
        // Excluded rows are removed only from rendering; they remain in `expandedByEntry`, whose
        // outputs count as expected during cleanup.
        val expanded = expandedByEntry.flatMap { it.second }
            .filterNot { it.excludedRow }
        // Fast tier: keep only captures and data products with cost <= 5,
        // dropping rows left with neither.
        val isFastTier = System.getProperty("composeai.render.tier", "full")
            .equals("fast", ignoreCase = true)
        // The threshold is inclusive. For example, captures costing 2 and 8 keep only the 2, and a
        // row whose captures and data products all cost above 5 is dropped.
        val selectedByFilters = if (!isFastTier) expanded else expanded.mapNotNull { row ->
            val captures = row.entry.captures
                .filter { it.cost <= HEAVY_COST_THRESHOLD }
            val dataProducts = row.entry.dataProducts
                .filter { it.cost <= HEAVY_COST_THRESHOLD }
            if (captures.isEmpty() && dataProducts.isEmpty()) null
            else PreviewRow(row.entry.copy(captures = captures, dataProducts = dataProducts), row.previewArgs)
        }
        // Assignment sees the tier-trimmed entries, so on the fast tier each shard's load is
        // computed from the cheap items only.
        val mine = assignToShard(selectedByFilters, shardCount, shardIndex)
        val outDir = System.getProperty("composeai.render.outputDir")?.let(::File)
        // `ownedIds` holds the suffixed row ids this shard renders; when `mine` is empty, no entry
        // matches and nothing is deleted.
        deleteStaleFanoutFiles(
            outDir = outDir,
            allEntries = allEntries,
            expandedByEntry = expandedByEntry,
            ownedIds = mine.map { it.entry.id }.toSet(),
        )
        // Each row becomes a two-element array: the entry, then its argument list.
        return mine.map { arrayOf<Any>(it.entry, it.previewArgs) }
    }

    /**
     * An entry plus the `previewArgs` arguments it is rendered with.
     */
    data class PreviewRow(
        val entry: RenderPreviewEntry,
        val previewArgs: List<Any?>,
        /**
         * `true` when a `composeai.preview.rowExclude` pattern skipped this
         * row. Excluded rows are dropped before shard assignment in
         * [loadShard] but still count as expected outputs for stale-file
         * deletion.
         */
        val excludedRow: Boolean = false,
    )

    /**
     * Expands a `@PreviewParameter` entry into one [PreviewRow] per provider
     * value; a non-parameterized entry yields a single [PreviewRow] whose
     * previewArgs are the baked knob seed args.
     */
    internal fun expandParameterProvider(entry: RenderPreviewEntry): List<PreviewRow> {
        /**
         * Without a provider there is always exactly one row, whose arguments come from the knob
         * seed values and this entry's override seed map.
         */
        val providerFqn = entry.params.previewParameterProviderClassName
            ?: return listOf(PreviewRow(entry, PreviewKnobBake.seedArgs(entry.knobs, overrideSeedMap(entry))))

        /**
         * A negative limit is coerced to 0, so it also yields no rows.
         */
        val limit = entry.params.previewParameterLimit.coerceAtLeast(0)
        // An explicit limit of 0 means zero rows; the provider is not touched.
        if (limit == 0) return emptyList()

        val values = try {
            loadProviderValues(providerFqn, limit)
        } catch (t: Throwable) {
            System.err.println(
                "@PreviewParameter(provider = $providerFqn) on '${entry.id}' failed to load: ${t.message}",
            )
            // Record the failure in an error sidecar next to the entry's first output.
            providerErrorOutputFile(entry)?.let { RenderErrorSidecar.write(it, t) }
            // No rows are returned. The sidecar is written only when an output dir is set and the
            // entry has a capture or data product.
            return emptyList()
        }

        if (values.isEmpty()) {
            System.err.println(
                "@PreviewParameter(provider = $providerFqn) on '${entry.id}' " +
                    "produced no values — skipping.",
            )
            // An empty provider is logged but gets no error sidecar, and any older sidecar is left
            // in place because the clearing step below is not reached.
            return emptyList()
        }

        // Expansion succeeded: clear any error sidecar left by an earlier failure.
        providerErrorOutputFile(entry)?.let { RenderErrorSidecar.deleteStale(it) }

        // Row selection: excluded rows keep their ordinal and output name, and
        // are only flagged, so the expansion stays dense.
        val allSuffixes = PreviewParameterLabels.suffixesFor(values)
        /**
         * `allSuffixes` has one suffix per value, in order, and is indexed by value position; the
         * returned indices are only used for a membership test.
         */
        val includedRows = PreviewFilter.keptRowIndices(
            suffixes = allSuffixes,
            exclude = PreviewFilter.patternsFrom("composeai.preview.rowExclude"),
        )
        if (includedRows.size < allSuffixes.size) {
            System.err.println(
                "@PreviewParameter on '${entry.id}': skipping " +
                    "${allSuffixes.size - includedRows.size} of ${allSuffixes.size} row(s) " +
                    "excluded by composeai.preview.rowExclude",
            )
        }

        /**
         * Each value gets a row whose id, capture outputs and data-product outputs all carry the
         * same suffix, so the row id and its files match. The row's arguments are just that single
         * value.
         */
        return values.mapIndexed { idx, value ->
            val paramSuffix = allSuffixes[idx]
            // Insert the parameter suffix in front of each capture's / data
            // product's extension (e.g. `Button.png` → `Button_0.png`).
            val newCaptures = entry.captures.map { it.copy(renderOutput = insertBeforeExtension(it.renderOutput, paramSuffix)) }
            val newProducts = entry.dataProducts.map { it.copy(output = insertBeforeExtension(it.output, paramSuffix)) }
            PreviewRow(
                entry = entry.copy(id = entry.id + paramSuffix, captures = newCaptures, dataProducts = newProducts),
                previewArgs = listOf(value),
                excludedRow = idx !in includedRows,
            )
        }
    }

    /**
     * Distributes [rows] across [shardCount] shards by cost and returns the
     * slice for [shardIndex]. A row's cost is the summed cost of its captures
     * and data products. Greedy longest-processing-time bin-pack over a
     * deterministic ordering, so every shard computes the same partition.
     */
    internal fun assignToShard(
        rows: List<PreviewRow>,
        shardCount: Int,
        shardIndex: Int,
    ): List<PreviewRow> {
        // These checks repeat the ones in `loadShard`, because this function is also reachable
        // directly within the module.
        require(shardCount >= 1) { "shardCount must be >= 1" }
        require(shardIndex in 0 until shardCount) {
            "shardIndex must be in [0, $shardCount), was $shardIndex"
        }
        // A single shard takes every row in input order, with no cost ranking.
        if (shardCount == 1) return rows
        // Heaviest rows are placed first.
        val ranked = rows
            .map { row ->
                val cost = row.entry.captures.sumOf { it.cost.toDouble() } +
                    row.entry.dataProducts.sumOf { it.cost.toDouble() }
                row to cost
            }
            .sortedWith(compareByDescending<Pair<PreviewRow, Double>> { it.second }.thenBy { it.first.entry.id })

        // Every shard simulates all shards' loads but keeps only the rows that land on its own
        // index.
        val load = DoubleArray(shardCount)
        val mine = mutableListOf<PreviewRow>()
        for ((row, cost) in ranked) {
            // The least-loaded shard wins, and the lowest index wins a tie. For example, costs 5,
            // 3, 2, 2 over two shards go to shards 0, 1, 1 and then 0 (loads 5 and 5 tie), giving
            // {5, 2} and {3, 2}.
            var min = 0
            for (s in 1 until shardCount) if (load[s] < load[min]) min = s
            load[min] += cost
            if (min == shardIndex) mine.add(row)
        }
        return mine
    }

    /**
     * Deletes stale fan-out outputs of parameterized entries. Only entries
     * with at least one row owned by this shard are cleaned, and only files
     * matching a template's `<base>_` fan-out prefix that no current entry or
     * expanded row expects.
     */
    internal fun deleteStaleFanoutFiles(
        outDir: File?,
        allEntries: List<RenderPreviewEntry>,
        expandedByEntry: List<Pair<RenderPreviewEntry, List<PreviewRow>>>,
        ownedIds: Set<String>,
    ) {
        // With no output dir, or one that is not a directory, nothing is deleted.
        if (outDir == null || !outDir.isDirectory) return
        // Data products resolve relative to the output dir's parent.
        val productRoot = outDir.parentFile ?: outDir

        // Every capture / data-product output currently expected.
        val expectedFiles = buildSet {
            for (entry in allEntries) {
                // Only the last path segment of a capture output is used, under `outDir`, and data
                // products resolve under `productRoot`. Both sets include excluded rows, so their
                // files survive.
                entry.captures.mapNotNullTo(this) { captureOutputFile(outDir, it.renderOutput) }
                entry.dataProducts.mapNotNullTo(this) { productOutputFile(productRoot, it.output) }
            }
            for (row in expandedByEntry.flatMap { it.second }) {
                row.entry.captures.mapNotNullTo(this) { captureOutputFile(outDir, it.renderOutput) }
                row.entry.dataProducts.mapNotNullTo(this) { productOutputFile(productRoot, it.output) }
            }
        }
        // Output files declared by the unexpanded entries.
        val declaredOutputFiles = buildList {
            for (entry in allEntries) {
                entry.captures.mapNotNullTo(this) { captureOutputFile(outDir, it.renderOutput) }
                entry.dataProducts.mapNotNullTo(this) { productOutputFile(productRoot, it.output) }
            }
        }
        for ((entry, rows) in expandedByEntry) {
            // Non-parameterized entries have no fan-out, so they are skipped.
            if (entry.params.previewParameterProviderClassName == null) continue
            // Rows of one entry can land on different shards, so every shard owning any of its
            // rows cleans that entry; shards owning none leave it untouched.
            if (rows.none { it.entry.id in ownedIds }) continue
            for (template in entry.captures) {
                captureOutputFile(outDir, template.renderOutput)?.let {
                    deleteStaleFanoutFiles(templateFile = it, expectedFiles = expectedFiles, declaredOutputFiles = declaredOutputFiles)
                }
            }
            for (template in entry.dataProducts) {
                productOutputFile(productRoot, template.output)?.let {
                    deleteStaleFanoutFiles(templateFile = it, expectedFiles = expectedFiles, declaredOutputFiles = declaredOutputFiles)
                }
            }
        }
    }

    /**
     * Returns the fan-out output name a file in the output dir stands for:
     * [name] with any companion suffix removed, or null when that name does
     * not end with [ext].
     */
    internal fun fanoutOutputNameOf(name: String, ext: String): String? {
        // Only the first matching companion suffix counts. For example, `Button_1.png.error.json`
        // with ext `.png` gives `Button_1.png`, while `Button_1.txt.error.json` gives null.
        for (companion in RENDER_COMPANION_SUFFIXES) {
            if (name.endsWith(companion)) {
                val base = name.removeSuffix(companion)
                return base.takeIf { it.endsWith(ext) }
            }
        }
        return name.takeIf { it.endsWith(ext) }
    }

    /**
     * The stems of other declared outputs in the template's directory, with
     * the same extension, that share the template's `<base>_` prefix. Files
     * belonging to them are never treated as stale fan-out.
     */
    private fun fanoutSiblingStems(
        declaredOutputFiles: List<File>,
        templateFile: File,
    ): List<String> {
        // For example, a template `Button.png` with a declared `Button_dark.png` in the same
        // directory returns the stem `Button_dark`, which protects `Button_dark.png` and
        // `Button_dark_0.png`.
        val templateStem = templateFile.nameWithoutExtension
        val ext = templateFile.extension
        val sameDir = templateFile.parentFile
        return declaredOutputFiles
            .filter { it.parentFile == sameDir && it != templateFile && it.extension == ext }
            .map { it.nameWithoutExtension }
            .filter { it.startsWith("${templateStem}_") }
            .distinct()
    }

    private fun captureOutputFile(outDir: File, renderOutput: String): File? {
        if (renderOutput.isEmpty()) return null
        // Captures are flattened into `outDir` by their file name; an empty output has no file.
        return File(outDir, renderOutput.substringAfterLast('/'))
    }

    private fun productOutputFile(productRoot: File, output: String): File? {
        if (output.isEmpty()) return null
        // Data products keep their relative path under the product root.
        return File(productRoot, output)
    }

    private fun deleteStaleFanoutFiles(
        templateFile: File,
        expectedFiles: Set<File>,
        declaredOutputFiles: List<File>,
    ) {
        // A template with no parent directory has nothing to scan.
        val dir = templateFile.parentFile ?: return
        val templateStem = templateFile.nameWithoutExtension
        // The extension includes its dot, as `fanoutOutputNameOf` expects, for example `.png`.
        val ext = "." + templateFile.extension

        val fanoutPrefix = "${templateStem}_"
        // Leave files owned by sibling declared outputs untouched.
        val siblingStems = fanoutSiblingStems(declaredOutputFiles, templateFile)
        dir.listFiles()
            ?.filter { candidate ->
                val renderedName = fanoutOutputNameOf(candidate.name, ext)
                // A file is deleted only when all four tests pass. For example, with template
                // `Button.png` and expected `Button_0.png`, the files `Button_2.png` and
                // `Button_2.png.error.json` go, while `Button_0.png` and a declared sibling's
                // `Button_dark.png` stay.
                candidate.name.startsWith(fanoutPrefix) &&
                    renderedName != null &&
                    File(dir, renderedName) !in expectedFiles &&
                    siblingStems.none { stem ->
                        candidate.name.startsWith("$stem.") ||
                            candidate.name.startsWith("${stem}_")
                    }
            }
            ?.forEach { file ->
                if (!file.delete()) {
                    // A failed delete is only logged and never aborts the render.
                    System.err.println("Failed to delete stale fan-out file: ${file.absolutePath}")
                }
            }
    }

    /** Inserts [suffix] immediately before a filename's final extension,
     *  appending at the end when there is no extension. A dot before the last
     *  `/` is never mistaken for the extension. */
    internal fun insertBeforeExtension(path: String, suffix: String): String {
        // An empty path stays empty, which matches the empty-output check in the file resolvers.
        if (path.isEmpty()) return path
        val lastDot = path.lastIndexOf('.')
        val lastSlash = path.lastIndexOf('/')
        // For example, `img/Button.png` becomes `img/Button_0.png`, while in `a/b.c/file` the dot
        // lies before the last slash, so the result is `a/b.c/file_0`.
        return if (lastDot > lastSlash) {
            path.substring(0, lastDot) + suffix + path.substring(lastDot)
        } else {
            path + suffix
        }
    }

    /**
     * Instantiates the `@PreviewParameter` provider and pulls up to [limit]
     * values from it via [PreviewParameterSupport].
     */
    private fun loadProviderValues(providerFqn: String, limit: Int): List<Any?> =
        PreviewParameterSupport.loadValues(providerFqn, limit)

    /**
     * The output file a provider failure is attached to, so
     * [RenderErrorSidecar] lands beside it. Returns null when
     * `composeai.render.outputDir` is unset or the entry has no output.
     */
    private fun providerErrorOutputFile(entry: RenderPreviewEntry): File? {
        // The output dir property is read on every call, so the sidecar path follows the current
        // system properties.
        val outDir = System.getProperty("composeai.render.outputDir")?.let(::File) ?: return null
        val capture = entry.captures.firstOrNull()
        if (capture != null) {
            val captureName = capture.renderOutput.substringAfterLast('/')
            // A capture with an empty name falls back to `<id>.png` in the output dir.
            return File(outDir, captureName.ifEmpty { "${entry.id}.png" })
        }
        val product = entry.dataProducts.firstOrNull()
        if (product != null) {
            val root = outDir.parentFile ?: outDir
            // Like `productOutputFile`, the data-product path resolves under the output dir's
            // parent.
            return File(root, product.output)
        }
        // With neither a capture nor a data product there is no file, so no sidecar is written or
        // cleared.
        return null
    }
}
