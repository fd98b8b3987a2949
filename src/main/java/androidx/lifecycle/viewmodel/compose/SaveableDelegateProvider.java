/*
 * Holds a saved-state handle, a saver and an initializer function, stored once by the constructor
 * in the public final fields a, b and c; the class declares no methods of its own.
 */
package androidx.lifecycle.viewmodel.compose;

import androidx.compose.runtime.saveable.Saver;
import androidx.lifecycle.SavedStateHandle;

import app.delegate.DelegateProvider;
import kotlin.jvm.functions.Function0;

public final class SaveableDelegateProvider implements DelegateProvider {
    public final SavedStateHandle a;
    public final Saver b;
    public final Function0 c;

    public SaveableDelegateProvider(SavedStateHandle savedStateHandle, Saver saver, Function0 init) {
        this.a = savedStateHandle;
        this.b = saver;
        this.c = init;
    }
}
