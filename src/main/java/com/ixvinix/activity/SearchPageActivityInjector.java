/*
 * Hilt entry point in the activity component. SearchPageActivity casts its generated component to
 * this interface and calls injectSearchPage to inject itself.
 */
package com.ixvinix.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point through which the activity component injects SearchPageActivity.
 */
@OriginatingElement(topLevelClass = SearchPageActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SearchPageActivityInjector {
    void injectSearchPage(SearchPageActivity activity);
}
