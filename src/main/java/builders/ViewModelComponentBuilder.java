package builders;

import androidx.lifecycle.SavedStateHandle;

import components.SavedStateComponent;
import dependencies.Dependency;

/**
 * Both bind methods return the builder, so they chain before build().
 */
public interface ViewModelComponentBuilder
{
    SavedStateComponent build();

    ViewModelComponentBuilder bindDependency(Dependency dependency);

    ViewModelComponentBuilder bindSavedStateHandle(SavedStateHandle savedStateHandle);
}
