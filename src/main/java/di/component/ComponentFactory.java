/*
 * Static provision method that gets the retained lifecycle from ActivityRetainedModule and passes
 * it through Preconditions.nonNullReturn before returning it.
 */
package di.component;

import provider.Preconditions;
import provider.Provider;
import dagger.hilt.android.ActivityRetainedLifecycle;

public abstract class ComponentFactory implements Provider {
    public static ActivityRetainedLifecycle provideActivityRetainedLifecycle() {
        return (ActivityRetainedLifecycle) Preconditions.nonNullReturn(
                ActivityRetainedComponentManager.ActivityRetainedModule.provideActivityRetainedLifecycle()
        );
    }
}
