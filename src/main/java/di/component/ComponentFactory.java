package di.component;

import provider.Preconditions;
import provider.Provider;
import retained.ActivityRetainedComponent;

public abstract class ComponentFactory implements Provider {
    /**
     * The module result passes through a non-null check before it is returned.
     */
    public static ActivityRetainedComponent createActivityRetainedComponent() {
        return (ActivityRetainedComponent) Preconditions.nonNullReturn(
                ActivityRetainedComponentManager.ActivityRetainedModule.provideComponentBuilder()
        );
    }
}
