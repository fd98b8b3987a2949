/*
 * Hosts the Compose search page and wires Hilt injection by hand. A lazily built
 * ActivityComponentManager supplies the component. A context-available listener injects the
 * activity once through SearchPageActivityInjector, and the view model factory is wrapped by
 * Hilt's activity factory. The saved state handle holder is set up in onCreate and cleared in
 * onDestroy.
 */
package com.ixvinix.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.category.searchScreen
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Hosts the Compose search page that the drawer's search item opens. Like newTwm it is a Hilt
 * entry point, so the page's Hilt view model (SearchViewModel) is found.
 */
class SearchPageActivity : FragmentActivity(), GeneratedComponentManager<Any> {
    private val componentManager by lazy { ActivityComponentManager(this) }
    private var savedStateHandleHolder: SavedStateHandleHolder? = null
    private var injected = false

    init {
        // Injects once, the first time a context becomes available; the flag stops a second pass.
        addOnContextAvailableListener {
            if (!injected) {
                injected = true
                (generatedComponent() as SearchPageActivityInjector).injectSearchPage(this)
            }
        }
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The holder is used only when the application is itself a component manager; otherwise it
        // stays null and onDestroy skips the clear.
        if (application is GeneratedComponentManager<*>) {
            savedStateHandleHolder = componentManager.savedStateHandleHolder.also {
                // An invalid holder is given this activity's default view model creation extras.
                if (it.isInvalid) it.setExtras(defaultViewModelCreationExtras)
            }
        }
        setContent { searchScreen() }
    }

    override fun onDestroy() {
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }
}
