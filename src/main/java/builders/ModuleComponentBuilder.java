package builders;

import dagger.hilt.android.components.ActivityRetainedComponent;
import di.component.CreationExtrasHolder;

/**
 * bindModule returns this builder, so it chains into build(), which yields ActivityRetainedComponent.
 */
public interface ModuleComponentBuilder
{
    ActivityRetainedComponent build();

    ModuleComponentBuilder bindModule(CreationExtrasHolder creationExtrasHolder);
}
