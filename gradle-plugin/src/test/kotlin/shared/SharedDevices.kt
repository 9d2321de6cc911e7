// A multi-preview annotation that the plugin test puts in a dependency module's jar.
package shared

import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "Small", widthDp = 200)
@Preview(name = "Large", widthDp = 600)
annotation class SharedDevices
