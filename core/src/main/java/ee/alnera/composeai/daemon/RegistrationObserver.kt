/*
 * Attaches one shared PerCompositionObserver to each composition as it registers, and stores each
 * returned handle in a list that the caller supplies and owns.
 */
@file:OptIn(ExperimentalComposeRuntimeApi::class)

package ee.alnera.composeai.daemon

import androidx.compose.runtime.ExperimentalComposeRuntimeApi
import androidx.compose.runtime.tooling.CompositionObserverHandle
import androidx.compose.runtime.tooling.CompositionRegistrationObserver
import androidx.compose.runtime.tooling.ObservableComposition

/**
 * Observer that attaches a [PerCompositionObserver] to every registered
 * [ObservableComposition] and collects the resulting handles.
 */
internal class RegistrationObserver(
    private val perCompositionObserver: PerCompositionObserver,
    private val perCompositionHandles: MutableList<CompositionObserverHandle>,
) : CompositionRegistrationObserver {
  override fun onCompositionRegistered(composition: ObservableComposition) {
    val handle = composition.setObserver(perCompositionObserver)
    // The list grows by one per registration and is never trimmed here, because unregistration
    // does nothing.
    perCompositionHandles.add(handle)
  }

  override fun onCompositionUnregistered(composition: ObservableComposition) {
    // No-op.
  }
}
