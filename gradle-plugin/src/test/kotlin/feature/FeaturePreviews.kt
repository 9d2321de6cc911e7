// A preview that carries a multi-preview annotation declared in another module (shared).
package feature

import shared.SharedDevices

@SharedDevices
fun FeaturePreview() {}
