// Sample previews rendered by the example manifest (resources/renderer-example/previews.json).
package ee.alnera.composeai.renderer.example

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Preview
@Composable
fun RedSquare() {
  Box(Modifier.size(40.dp).background(Color.Red))
}

@Preview(widthDp = 100, heightDp = 50)
@Composable
fun BlueFill() {
  Box(Modifier.fillMaxSize().background(Color.Blue))
}

@Preview
@Composable
fun Broken() {
  error("Broken preview")
}

class SwatchColors : PreviewParameterProvider<Color> {
  override val values = sequenceOf(Color.Red, Color.Green)
}

@Preview
@Composable
fun Swatch(@PreviewParameter(SwatchColors::class) color: Color) {
  Box(Modifier.size(20.dp).background(color))
}

/** Draws nothing itself, so the preview background shows. */
@Preview(showBackground = true, backgroundColor = 0xFF00FF00)
@Composable
fun Empty() {
  Box(Modifier.size(10.dp))
}

/** Black in night mode, white otherwise. */
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun NightAware() {
  val night = LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
  Box(Modifier.size(10.dp).background(if (night) Color.Black else Color.White))
}

/** Red at the start, blue at the end: mirrored in a right-to-left locale. */
@Preview(locale = "ar")
@Composable
fun StartEnd() {
  Row {
    Box(Modifier.size(10.dp).background(Color.Red))
    Box(Modifier.size(10.dp).background(Color.Blue))
  }
}

/** 10sp square: grows with the font scale. */
@Preview(fontScale = 2f)
@Composable
fun FontScaled() {
  Box(Modifier.size(with(LocalDensity.current) { 10.sp.toDp() }).background(Color.Red))
}

/** Fades from red to blue over one second. */
@Preview
@Composable
fun Fade() {
  val progress = remember { Animatable(0f) }
  LaunchedEffect(Unit) { progress.animateTo(1f, tween(1000, easing = LinearEasing)) }
  Box(Modifier.size(10.dp).background(lerp(Color.Red, Color.Blue, progress.value)))
}

/** Thirty 20dp rows in a scrolling column: the first red, the last blue, the others white. */
@Preview(widthDp = 50, heightDp = 100)
@Composable
fun ScrollingRows() {
  Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
    repeat(30) { row ->
      Box(Modifier.fillMaxWidth().height(20.dp).background(if (row == 0) Color.Red else if (row == 29) Color.Blue else Color.White))
    }
  }
}

/** Thirty 20dp columns in a horizontally scrolling row: the first red, the others white. */
@Preview(widthDp = 100, heightDp = 50)
@Composable
fun ScrollingColumns() {
  Row(Modifier.fillMaxSize().horizontalScroll(rememberScrollState())) {
    repeat(30) { column -> Box(Modifier.fillMaxHeight().width(20.dp).background(if (column == 0) Color.Red else Color.White)) }
  }
}

/** An app tour's activity: red (blue when started with the extra `color=blue`) until it is tapped, then green. */
class TapActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val blue = intent.getStringExtra("color") == "blue"
    setContentView(View(this).apply {
      setBackgroundColor(if (blue) android.graphics.Color.BLUE else android.graphics.Color.RED)
      setOnClickListener { it.setBackgroundColor(android.graphics.Color.GREEN) }
    })
  }
}
