package ee.alnera.composeai.plugin

import java.util.concurrent.Callable

/** Callable that always returns an empty list. */
internal object EmptyStringList : Callable<List<String>> {
    /**
     * An empty list on each call; suits a provider that must supply a default with no patterns.
     */
    override fun call(): List<String> = emptyList()
}
