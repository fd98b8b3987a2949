/*
 * Holds the CreationExtras, and possibly a SavedStateHandle, for one retained component. It
 * records at construction whether the extras were null, and the extras can later be cleared or
 * replaced.
 */
package di.component;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class CreationExtrasHolder {

    private SavedStateHandle savedStateHandle;
    private CreationExtras extras;
    /**
     * Set to true when the holder is built with null extras. It is final, so clear() does not
     * change it.
     */
    private final boolean nonComponentActivity;

    CreationExtrasHolder(CreationExtras creationExtras) {
        this.nonComponentActivity = creationExtras == null;
        this.extras = creationExtras;
    }

    public void clear() {
        this.extras = null;
    }

    /**
     * Reports true only when both the handle and the extras are null, for example after clear()
     * while no handle is set.
     */
    public boolean isEmpty() {
        return this.savedStateHandle == null && this.extras == null;
    }

    // Extras are only replaced while no saved state handle exists
    public void setExtras(CreationExtras extras) {
        if (this.savedStateHandle != null) {
            return;
        }
        this.extras = extras;
    }
}
