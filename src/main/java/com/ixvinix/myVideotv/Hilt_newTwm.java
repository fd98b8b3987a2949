/*
 * Base activity that injects newTwm through Hilt. A context-available listener, registered in the
 * constructor, calls inject once, and inject casts the lazily built activity component to
 * NewTwmInjector. After super.onCreate it fetches the SavedStateHandleHolder when the application
 * is a component manager, and onDestroy clears that holder. View models come from Hilt's activity
 * factory, which wraps the default one.
 */
package com.ixvinix.myVideotv;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_newTwm extends AppCompatActivity implements GeneratedComponentManager<Object> {
    private SavedStateHandleHolder componentManager;
    private volatile ActivityComponentManager generatedComponent;
    private final Object componentLock = new Object();
    /**
     * Guards inject so that the injector runs at most once per instance, even if the listener
     * fires again.
     */
    private boolean injected = false;

    Hilt_newTwm() {
        super();
        registerOnContextAvailable();
    }

    private void registerOnContextAvailable() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void injectIfNeeded() {
        // Skipped unless the application implements GeneratedComponentManager, and then
        // componentManager stays null.
        if (getApplication() instanceof GeneratedComponentManager) {
            componentManager = getGeneratedComponent().getSavedStateHandleHolder();

            // Extras are supplied only when the holder reports itself invalid, using the
            // activity's default view model creation extras.
            if (componentManager.isInvalid()) {
                componentManager.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final ActivityComponentManager getGeneratedComponent() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside the lock keeps two threads from building two components.
        if (generatedComponent == null) {
            synchronized (componentLock) {
                if (generatedComponent == null) {
                    generatedComponent = createGeneratedComponent();
                }
            }
        }
        return generatedComponent;
    }

    protected ActivityComponentManager createGeneratedComponent() {
        return new ActivityComponentManager(this);
    }

    /**
     * Reached from the context-available listener, which fires during super.onCreate, so injection
     * happens before injectIfNeeded runs.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((NewTwmInjector) generatedComponent())
                    .injectNewTwm(UnsafeCasts.<newTwm>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getGeneratedComponent().generatedComponent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // componentManager stays null when injectIfNeeded skipped its work, hence the check.
        if (componentManager != null) {
            componentManager.clear();
        }
    }
}
