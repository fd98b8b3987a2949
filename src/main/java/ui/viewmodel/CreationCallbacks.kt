package ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory

/**
 * Stores [callback] in these extras under [HiltViewModelFactory.CREATION_CALLBACK_KEY]
 * and returns them.
 */
fun MutableCreationExtras.withCreationCallback(
    callback: (Any) -> ViewModel
): CreationExtras = apply {
    // Replaces any callback already stored under this key, and mutates and returns this same
    // instance rather than a copy.
    this[HiltViewModelFactory.CREATION_CALLBACK_KEY] = { factory -> callback.invoke(factory) }
}

/**
 * Returns a copy of a given [CreationExtras] instance with the provided [callback] stored
 * under [HiltViewModelFactory.CREATION_CALLBACK_KEY].
 */
fun CreationExtras.copyWithCreationCallback(
    callback: (Any) -> ViewModel
): CreationExtras = MutableCreationExtras(this).withCreationCallback(callback)
