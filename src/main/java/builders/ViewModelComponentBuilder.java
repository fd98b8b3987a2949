/*
 * Builder for a Hilt ViewModelComponent. Both bind methods return the builder, so the lifecycle
 * and the SavedStateHandle chain before build().
 */
package builders;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;

public interface ViewModelComponentBuilder
{
    ViewModelComponent build();

    ViewModelComponentBuilder bindDependency(ViewModelLifecycle dependency);

    ViewModelComponentBuilder bindSavedStateHandle(SavedStateHandle savedStateHandle);
}
