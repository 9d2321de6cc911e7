package ee.alnera.composeai.renderer

import androidx.wear.protolayout.ResourceBuilders.Resources
import androidx.wear.protolayout.proto.ResourceProto

/**
 * Merges the resources collected by the tile request's scope into
 * [merge]'s `requested` resources. The scope is looked up reflectively;
 * any failure or missing value falls back to the requested resources.
 */
object TileScopeResourcesCompat {
    fun merge(requested: Resources, tileRequest: Any): Resources {
        // Any reflective failure, including a missing method, yields null and falls back to the
        // requested resources.
        val scope = runCatching {
            tileRequest::class.java
                .getMethod("getScope")
                .invoke(tileRequest)
        }.getOrNull() ?: return requested

        // A null, non-Boolean or failed result counts as false, returning the requested resources
        // untouched.
        val hasResources = runCatching {
            scope::class.java.getMethod("hasResources").invoke(scope) as? Boolean
        }.getOrNull()
        if (hasResources != true) {
            return requested
        }

        val scopeResources = runCatching {
            scope::class.java.getMethod("collectResources")
                .invoke(scope) as? Resources
        }.getOrNull() ?: return requested

        // Scope resources are merged after the requested ones, so for singular fields the scope's
        // values win; repeated and map entries combine.
        val merged = ResourceProto.Resources.newBuilder()
            .mergeFrom(requested.toProto())
            .mergeFrom(scopeResources.toProto())
            .build()
        return Resources.fromProto(merged)
    }
}
