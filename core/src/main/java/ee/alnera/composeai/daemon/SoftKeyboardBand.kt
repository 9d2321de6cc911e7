/*
 * The simulated software keyboard drawn over the bottom of the content: a 240dp band of key rows,
 * dark in night mode, with the held key highlighted.
 */
package ee.alnera.composeai.daemon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each string is one row and each character one key; the lone space makes a bottom row with a
 * single key labelled "space".
 */
private val keyRows = listOf("qwertyuiop", "asdfghjkl", "zxcvbnm", " ")

/**
 * [pressedKey] is matched against key labels ignoring case, so "Q" lights the q key and "SPACE"
 * the space bar; null or an unknown name lights none.
 */
@Composable
fun SoftKeyboardBand(pressedKey: String?, nightMode: Boolean, modifier: Modifier = Modifier) {
  val band = if (nightMode) Color(0xFF202124) else Color(0xFFE8EAED)
  val key = if (nightMode) Color(0xFF3C4043) else Color.White
  val pressed = if (nightMode) Color(0xFF8AB4F8) else Color(0xFF1A73E8)
  val label = if (nightMode) Color.White else Color.Black
  // The 240dp height minus 8dp padding and three 4dp gaps leaves 220dp, so each of the four rows
  // is 55dp tall.
  Column(
    modifier.fillMaxWidth().height(240.dp).background(band).padding(4.dp),
    verticalArrangement = Arrangement.spacedBy(4.dp),
  ) {
    for (row in keyRows) {
      Row(Modifier.fillMaxWidth().weight(1f), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // Every key in a row takes an equal share of its width: ten keys on the top row, and the
        // space key spans the whole bottom row.
        for (char in row) {
          val name = if (char == ' ') "space" else char.toString()
          val held = pressedKey.equals(name, ignoreCase = true)
          Box(
            Modifier.weight(1f).fillMaxHeight().background(if (held) pressed else key, RoundedCornerShape(4.dp)),
            contentAlignment = Alignment.Center,
          ) {
            // A held key's label turns white to stand out against the highlight.
            BasicText(name, style = TextStyle(color = if (held) Color.White else label, fontSize = 14.sp))
          }
        }
      }
    }
  }
}
