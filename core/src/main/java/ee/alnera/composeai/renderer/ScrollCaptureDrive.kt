/*
 * Scroll captures: LONG stitches the whole scrollable content into one tall PNG, GIF records the
 * scroll as an animated GIF. Both find the largest scrollable container on the capture's axis,
 * scroll it through its semantics ScrollBy action one viewport at a time and measure each step
 * against the content anchors (ContentAnchors) rather than the scroller's own position. TOP and
 * END are stills: the content at its start, or scrolled to its end. Every drive starts from the
 * start of the content. Each step and the drive's outcome (ScrollDriveResult) go to
 * ScrollDriveDiagnostics; a render with no scrollable records NoScrollable and leaves the capture
 * to the still path.
 */
package ee.alnera.composeai.renderer

import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.semantics.ScrollAxisRange
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performSemanticsAction
import ee.alnera.composeai.scroll.ContentAnchors
import ee.alnera.composeai.scroll.ScrollDriveResult
import ee.alnera.composeai.scroll.ScrollStep
import java.awt.Color
import java.awt.geom.Ellipse2D
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageTypeSpecifier
import javax.imageio.metadata.IIOMetadataNode
import kotlin.math.abs
import kotlin.math.roundToInt

/** Steps a drive takes at most before it reports [ScrollDriveResult.IterationCapReached]. */
private const val MAX_SCROLL_STEPS = 100

/** Re-issues of the remaining gap within one step. */
private const val MAX_CORRECTIONS = 3

/** How long the first and the last GIF frame are held. */
private const val GIF_HOLD_MS = 1000

/**
 * `@ScrollingPreview(TOP)` and `(END)`: brings the content to its start and, for END, scrolls it
 * to its end (or [ScrollCapture.maxScrollPx]), so that the still captured next shows that frame.
 * False when the render holds no scrollable on the capture's axis.
 */
fun driveScrollingPreview(rule: AndroidComposeTestRule<*, *>, scroll: ScrollCapture, previewId: String): Boolean {
  val drive = ScrollDrive.start(rule, scroll, previewId, heightDp = 0, isRound = false) ?: return false
  if (scroll.mode == ScrollMode.END) {
    val result = drive.run { it.movedPx }
    ScrollDriveDiagnostics.record("END on '$previewId': $result")
  }
  return true
}

/**
 * `@ScrollingPreview(LONG)`: scrolls the content to its end (or [ScrollCapture.maxScrollPx]) and
 * writes one PNG of the fixed content before the scrollable, everything the scrollable showed, and
 * the fixed content after it, joined along the capture's axis. Frames are [heightDp] tall and, on
 * round devices too ([isRound]), unmasked; [stripGutter] is trimmed off the sides of each frame
 * and off both ends of the strip. False, with nothing written, when the render holds no
 * scrollable on the capture's axis.
 */
fun handleLongCapture(
  rule: AndroidComposeTestRule<*, *>,
  scroll: ScrollCapture,
  previewId: String,
  heightDp: Int,
  isRound: Boolean,
  outputFile: File,
  stripGutter: DialogWindowCapture.GutterTrim = DialogWindowCapture.GutterTrim(),
): Boolean {
  // The stitched strip is no screen: a round device's frames are taken unmasked.
  val drive = ScrollDrive.start(rule, scroll, previewId, heightDp, isRound = false, stripGutter) ?: return false
  val vertical = scroll.axis == ScrollAxis.VERTICAL
  val first = drive.frame()
  val length = if (vertical) first.height else first.width
  val top = drive.viewportTop.coerceIn(0, length)
  val bottom = drive.viewportBottom.coerceIn(top, length)
  val strips = mutableListOf(first.slice(vertical, 0, bottom))
  var last = first
  val result = drive.run { step ->
    val moved = step.movedPx.coerceIn(0, bottom - top)
    if (moved > 0) {
      last = drive.frame()
      strips += last.slice(vertical, bottom - moved, bottom)
      // A seam where the content did not settle or land can show a misaligned row.
      if (!step.settled || !step.landed) ScrollDriveDiagnostics.recordSeam("'$previewId' seam ${step.index}: ${step.describe()}")
    }
    moved
  }
  if (length > bottom) strips += last.slice(vertical, bottom, length)
  val stitched =
    if (vertical) BufferedImage(first.width, strips.sumOf { it.height }, BufferedImage.TYPE_INT_ARGB)
    else BufferedImage(strips.sumOf { it.width }, first.height, BufferedImage.TYPE_INT_ARGB)
  val graphics = stitched.createGraphics()
  strips.fold(0) { at, strip ->
    if (vertical) graphics.drawImage(strip, 0, at, null) else graphics.drawImage(strip, at, 0, null)
    at + if (vertical) strip.height else strip.width
  }
  graphics.dispose()
  outputFile.absoluteFile.parentFile?.mkdirs()
  ImageIO.write(stripGutter.trim(stitched, vertical, keepLength = true), "png", outputFile)
  ScrollDriveDiagnostics.record("LONG on '$previewId': $result")
  return true
}

/**
 * `@ScrollingPreview(GIF)`: records the scroll from the start to the end of the content (or
 * [ScrollCapture.maxScrollPx]) as an animated GIF, one frame every
 * [ScrollCapture.frameIntervalMs] of scroll motion. Round devices show only their round screen;
 * [stripGutter] is trimmed off each frame. False, with nothing written, when the render holds no
 * scrollable on the capture's axis.
 */
fun handleGifCapture(
  rule: AndroidComposeTestRule<*, *>,
  scroll: ScrollCapture,
  previewId: String,
  heightDp: Int,
  isRound: Boolean,
  outputFile: File,
  stripGutter: DialogWindowCapture.GutterTrim = DialogWindowCapture.GutterTrim(),
): Boolean {
  val drive = ScrollDrive.start(rule, scroll, previewId, heightDp, isRound, stripGutter) ?: return false
  val frames = mutableListOf(drive.frame(wholeFrame = true) to GIF_HOLD_MS)
  drive.onFrame = { frames += drive.frame(wholeFrame = true) to drive.frameIntervalMs }
  val result = drive.run { it.movedPx }
  frames[frames.lastIndex] = frames.last().first to GIF_HOLD_MS
  writeAnimatedGif(frames, outputFile)
  ScrollDriveDiagnostics.record("GIF on '$previewId': $result (${frames.size} frames)")
  return true
}

/** One drive of the scrollable [target] of a scroll capture. */
private class ScrollDrive(
  private val rule: AndroidComposeTestRule<*, *>,
  private val scroll: ScrollCapture,
  private val target: SemanticsNodeInteraction,
  private val frameHeightPx: Int,
  private val isRound: Boolean,
  private val stripGutter: DialogWindowCapture.GutterTrim,
) {
  private val vertical = scroll.axis == ScrollAxis.VERTICAL
  private val bounds = target.fetchSemanticsNode().boundsInRoot
  val viewportTop = (if (vertical) bounds.top else bounds.left).roundToInt()
  val viewportBottom = (if (vertical) bounds.bottom else bounds.right).roundToInt()
  val frameIntervalMs = scroll.frameIntervalMs.takeIf { it > 0 } ?: 48

  /** Called after each clock advance while a step moves, when set (GIF frames). */
  var onFrame: (() -> Unit)? = null

  /**
   * The root as drawn now, [frameHeightPx] tall, less the gutter across the scroll axis (on both
   * axes for a [wholeFrame]); a round screen's corners painted black.
   */
  fun frame(wholeFrame: Boolean = false): BufferedImage {
    val image = rule.onRoot().captureToImage().toAwtImage()
    val across = stripGutter.trim(image.getSubimage(0, 0, image.width, frameHeightPx.coerceIn(1, image.height)), !vertical)
    val frame = if (wholeFrame) stripGutter.trim(across, vertical) else across
    if (!isRound) return frame
    val round = BufferedImage(frame.width, frame.height, BufferedImage.TYPE_INT_ARGB)
    round.createGraphics().apply {
      color = Color.BLACK
      fillRect(0, 0, frame.width, frame.height)
      clip = Ellipse2D.Float(0f, 0f, frame.width.toFloat(), frame.height.toFloat())
      drawImage(frame, 0, 0, null)
      dispose()
    }
    return round
  }

  /**
   * Scrolls a viewport at a time until the content ends, the cap or [MAX_SCROLL_STEPS] is
   * reached; [afterStep] consumes each step and returns the pixels it took as moved.
   */
  fun run(afterStep: (ScrollStep) -> Int): ScrollDriveResult {
    val viewport = (viewportBottom - viewportTop).toFloat()
    var scrolled = 0f
    for (index in 0 until MAX_SCROLL_STEPS) {
      val remaining = range()?.let { it.maxValue() - it.value() } ?: viewport
      val capLeft = if (scroll.maxScrollPx > 0) scroll.maxScrollPx - scrolled else Float.MAX_VALUE
      if (capLeft <= 0.5f) return ScrollDriveResult.CapReached(scrolled)
      if (remaining <= 0.5f) return ScrollDriveResult.Completed(scrolled)
      val step = step(index, minOf(viewport, remaining, capLeft))
      ScrollDriveDiagnostics.record(step.describe())
      val moved = afterStep(step)
      if (moved <= 0) return ScrollDriveResult.Completed(scrolled)
      scrolled += moved
    }
    return ScrollDriveResult.IterationCapReached(scrolled)
  }

  /** Scrolls back to the start of the content, where each capture's first frame is. */
  private fun rewind() {
    repeat(MAX_CORRECTIONS) {
      val value = range()?.value() ?: return
      if (value <= 0.5f) return
      issue(-value)
      ContentAnchors.settle(rule, target, scroll.axis)
    }
  }

  /** Scrolls by [requestedPx], re-issuing the remaining gap while the content falls short. */
  private fun step(index: Int, requestedPx: Float): ScrollStep {
    val before = ContentAnchors.snapshot(target, scroll.axis)
    val start = range()?.value()
    issue(requestedPx)
    var settled = settle()
    var frames = settled.frames
    var measured = ContentAnchors.displacement(before, settled.anchors)
    var corrections = 0
    var correctedPx = 0f
    while (measured != null && corrections < MAX_CORRECTIONS) {
      val gap = requestedPx - measured
      if (abs(gap) <= 0.5f || range()?.let { it.value() >= it.maxValue() - 0.5f } == true) break
      issue(gap)
      corrections++
      correctedPx += gap
      settled = settle()
      frames += settled.frames
      measured = ContentAnchors.displacement(before, settled.anchors)
    }
    val reported = start?.let { from -> range()?.value()?.minus(from) }
    val landed = measured != null && abs(requestedPx - measured) <= 0.5f
    return ScrollStep(index, requestedPx, measured, reported, corrections, correctedPx, frames, settled.settled, landed, before.size)
  }

  /** Issues a scroll by [px] and advances until the content starts to move (up to 5 frames). */
  private fun issue(px: Float) {
    val before = ContentAnchors.snapshot(target, scroll.axis)
    target.performSemanticsAction(SemanticsActions.ScrollBy) { scrollBy ->
      if (vertical) scrollBy(0f, px) else scrollBy(px, 0f)
    }
    for (frame in 1..5) {
      rule.mainClock.advanceTimeByFrame()
      if (ContentAnchors.displacement(before, ContentAnchors.snapshot(target, scroll.axis))?.let { abs(it) > 0.5f } != false) return
    }
  }

  /** Settles the content: frame by frame, or every [frameIntervalMs] with a frame each for a GIF. */
  private fun settle(): ContentAnchors.Settled {
    val recordFrame = onFrame ?: return ContentAnchors.settle(rule, target, scroll.axis)
    var previous = ContentAnchors.snapshot(target, scroll.axis)
    for (count in 1..60) {
      rule.mainClock.advanceTimeBy(frameIntervalMs.toLong())
      val current = ContentAnchors.snapshot(target, scroll.axis)
      if (ContentAnchors.displacement(previous, current)?.let { abs(it) <= 0.5f } != false) {
        return ContentAnchors.Settled(current, count, settled = true)
      }
      recordFrame()
      previous = current
    }
    return ContentAnchors.Settled(previous, 60, settled = false)
  }

  private fun range(): ScrollAxisRange? =
    target.fetchSemanticsNode().config.getOrNull(
      if (vertical) SemanticsProperties.VerticalScrollAxisRange else SemanticsProperties.HorizontalScrollAxisRange,
    )

  companion object {
    /**
     * The drive of the largest scrollable on [scroll]'s axis, brought back to the start of its
     * content, or null after recording [ScrollDriveResult.NoScrollable] when there is none.
     */
    fun start(
      rule: AndroidComposeTestRule<*, *>,
      scroll: ScrollCapture,
      previewId: String,
      heightDp: Int,
      isRound: Boolean,
      stripGutter: DialogWindowCapture.GutterTrim = DialogWindowCapture.GutterTrim(),
    ): ScrollDrive? {
      val axisRange =
        if (scroll.axis == ScrollAxis.VERTICAL) SemanticsProperties.VerticalScrollAxisRange
        else SemanticsProperties.HorizontalScrollAxisRange
      val scrollables = rule.onAllNodes(
        SemanticsMatcher.keyIsDefined(axisRange) and SemanticsMatcher.keyIsDefined(SemanticsActions.ScrollBy),
        useUnmergedTree = true,
      )
      val nodes = scrollables.fetchSemanticsNodes(atLeastOneRootRequired = false)
      if (nodes.isEmpty()) {
        ScrollDriveDiagnostics.record("${scroll.mode} on '$previewId': ${ScrollDriveResult.NoScrollable} on axis ${scroll.axis}")
        return null
      }
      val largest = nodes.indices.maxBy { nodes[it].size.width.toLong() * nodes[it].size.height }
      val density = rule.activity.resources.displayMetrics.density
      return ScrollDrive(rule, scroll, scrollables[largest], (heightDp * density).roundToInt(), isRound, stripGutter)
        .also { it.rewind() }
    }
  }
}

/** How far a step moved the content: as measured against the anchors, else as the scroller reported. */
private val ScrollStep.movedPx: Int get() = (measuredPx ?: reportedPx ?: 0f).roundToInt()

/** Rows [from] until [to] of this image when [rows], else its columns [from] until [to]. */
private fun BufferedImage.slice(rows: Boolean, from: Int, to: Int): BufferedImage =
  if (rows) getSubimage(0, from, width, to - from) else getSubimage(from, 0, to - from, height)

/**
 * [image] less this trim's gutter at both ends of its [rows] (else of its columns), held to the
 * content size on that axis unless [keepLength].
 */
private fun DialogWindowCapture.GutterTrim.trim(image: BufferedImage, rows: Boolean, keepLength: Boolean = false): BufferedImage {
  val length = if (rows) image.height else image.width
  val from = ((if (rows) cropGutter?.topPx else cropGutter?.leftPx) ?: 0).coerceIn(0, length - 1)
  val end = (if (rows) cropGutter?.bottomPx else cropGutter?.rightPx) ?: 0
  val content = (if (rows) contentHeightPx else contentWidthPx).takeUnless { keepLength }
  return image.slice(rows, from, from + (content ?: (length - from - end)).coerceIn(1, length - from))
}

/** Writes [frames] (image, delay in ms) to [file] as a GIF that loops forever. */
private fun writeAnimatedGif(frames: List<Pair<BufferedImage, Int>>, file: File) {
  file.absoluteFile.parentFile?.mkdirs()
  file.delete()
  val writer = ImageIO.getImageWritersByFormatName("gif").next()
  ImageIO.createImageOutputStream(file).use { out ->
    writer.output = out
    writer.prepareWriteSequence(null)
    frames.forEachIndexed { index, (argb, delayMs) ->
      // GIF has no alpha channel: transparent pixels show white.
      val image = BufferedImage(argb.width, argb.height, BufferedImage.TYPE_INT_RGB)
      image.createGraphics().apply { drawImage(argb, 0, 0, Color.WHITE, null); dispose() }
      val metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null)
      val format = metadata.nativeMetadataFormatName
      val root = metadata.getAsTree(format) as IIOMetadataNode
      root.child("GraphicControlExtension").apply {
        setAttribute("disposalMethod", "none")
        setAttribute("userInputFlag", "FALSE")
        setAttribute("transparentColorFlag", "FALSE")
        setAttribute("delayTime", (delayMs / 10).toString())
        setAttribute("transparentColorIndex", "0")
      }
      if (index == 0) {
        // NETSCAPE2.0 with a loop count of 0: repeat forever.
        root.child("ApplicationExtensions").appendChild(
          IIOMetadataNode("ApplicationExtension").apply {
            setAttribute("applicationID", "NETSCAPE")
            setAttribute("authenticationCode", "2.0")
            userObject = byteArrayOf(1, 0, 0)
          },
        )
      }
      metadata.setFromTree(format, root)
      writer.writeToSequence(IIOImage(image, null, metadata), null)
    }
    writer.endWriteSequence()
  }
  writer.dispose()
}

private fun IIOMetadataNode.child(name: String): IIOMetadataNode =
  (0 until length).map { item(it) as IIOMetadataNode }.firstOrNull { it.nodeName == name }
    ?: IIOMetadataNode(name).also { appendChild(it) }
