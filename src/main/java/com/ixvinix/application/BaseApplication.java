/*
 * Base application class that owns the Hilt component manager and injects itself once at startup.
 * The manager's supplier builds AppComponent with an application-context module for this
 * application, and generatedComponent() returns the component from that manager. onCreate()
 * injects before the parent class's onCreate() runs.
 */
package com.ixvinix.application;

import com.solnonia.andromedo.core.application.LibApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import di.ApplicationInjector;

abstract class BaseApplication extends LibApplication implements GeneratedComponentManager<Object> {
    private boolean injected = false;

    /**
     * The supplier is only invoked when the manager is first asked for the component, so
     * AppComponent is not built during field initialization.
     */
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(

                    new ComponentSupplier() {
                        @Override
                        public Object get() {
                            return AppComponent.builder()
                                    .applicationContextModule(
                                            new ApplicationContextModule(BaseApplication.this))
                                    .build();
                        }
                    });


    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate(), so the parent's startup code already sees
        // injected state.
        injectIfNeeded();
        super.onCreate();
    }

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    // Injects this application through the generated component only once.
    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before injecting, so a nested call made during injection does not
            // inject a second time.
            injected = true;
            ((ApplicationInjector) (generatedComponent())).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
