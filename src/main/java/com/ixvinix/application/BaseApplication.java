package com.ixvinix.application;

import com.solnonia.andromedo.core.application.LibApplication;

import di.ApplicationInjector;

abstract class BaseApplication extends LibApplication implements q3.b_2 {
    private boolean injected = false;

    private final n3.d_2 componentManager =
            new n3.d_2(

                    new n3.e_2() {
                        @Override
                        public Object get() {
                            return AppComponent.builder()
                                    .applicationContextModule(
                                            new o3.a_2(BaseApplication.this))
                                    .build();
                        }
                    });


    @Override
    public final Object n() {
        return getComponentManager().n();
    }

    @Override
    public void onCreate() {
        injectIfNeeded();
        super.onCreate();
    }

    public final n3.d_2 getComponentManager() {
        return componentManager;
    }

    // Injects this application through the generated component only once.
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((ApplicationInjector) (n())).inject(q3.d_2.a(this));
        }
    }
}
