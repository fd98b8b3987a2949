package builders;

import components.ViewModelComponent;
import di.component.CreationExtrasHolder;

/**
 * bindModule returns this builder, so it chains into build(), which yields ViewModelComponent.
 */
public interface ModuleComponentBuilder
{
    ViewModelComponent build();

    ModuleComponentBuilder bindModule(CreationExtrasHolder creationExtrasHolder);
}
