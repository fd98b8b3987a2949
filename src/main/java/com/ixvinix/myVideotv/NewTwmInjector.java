/*
 * Hilt entry point installed in the activity component; Hilt_newTwm casts its generated component
 * to this type and calls injectNewTwm on itself.
 */
package com.ixvinix.myVideotv;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = newTwm.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface NewTwmInjector {
    void injectNewTwm(newTwm activity);
}
