package com.ixvinix.myVideotv;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import di.component.f_2;

import app.util2.b_2;
import app.util2.d_2;

public abstract class Hilt_newTwm extends AppCompatActivity implements b_2 {
    private f_2 componentManager;
    private volatile n3.a_2 generatedComponent;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_newTwm() {
        super();
        // Added in the constructor so the listener is in place before the context becomes
        // available.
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
        // Skipped unless the application implements b_2, and then componentManager stays null.
        if (getApplication() instanceof b_2) {
            componentManager = getGeneratedComponent().b();

            if (componentManager.b()) {
                componentManager.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final n3.a_2 getGeneratedComponent() {
        // Double-checked with a volatile field, so one instance is created and other threads see
        // it fully built.
        if (generatedComponent == null) {
            synchronized (componentLock) {
                if (generatedComponent == null) {
                    generatedComponent = createGeneratedComponent();
                }
            }
        }
        return generatedComponent;
    }

    protected n3.a_2 createGeneratedComponent() {
        return new n3.a_2(this);
    }

    protected void inject() {
        // The flag limits injection to one run even if the listener fires again.
        if (!injected) {
            injected = true;
            ((NewTwmInjector) n())
                    .injectNewTwm((newTwm) d_2.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory rather than replacing it.
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object n() {
        return getGeneratedComponent().n();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when injectIfNeeded skipped the assignment, so the check is required.
        if (componentManager != null) {
            componentManager.a();
        }
    }
}
