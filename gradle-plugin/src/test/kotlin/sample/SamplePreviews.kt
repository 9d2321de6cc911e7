// Preview functions the plugin test discovers from their compiled classes.
package sample

import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter

@Preview(name = "Phone", widthDp = 360)
@Preview(name = "Tablet", widthDp = 800)
annotation class Devices

class Names

@Preview(name = "Card", widthDp = 320, showBackground = true)
fun CardPreview() {}

@Devices
fun ListPreview() {}

@Preview
fun NamePreview(@PreviewParameter(Names::class, limit = 2) name: String) {}

fun notAPreview() {}
