/*
 * Checks after app start that both dependency injectors work. Koin's global container must hand
 * out the application itself as the Context. A view model built through Hilt on the main screen,
 * with the search screen's creation callback, must receive a SearchSource as its repository.
 */
package com.ixvinix.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ixvinix.model.SearchViewModel;
import com.ixvinix.myVideotv.newTwm;

import app.content.SearchSource;

import dagger.hilt.android.lifecycle.HiltViewModelExtensions;
import kotlin.jvm.functions.Function1;

/** The start sets up both injectors: Koin's container on the application, Hilt's view models on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class InjectionTest {

    @Test
    public void bothInjectorsServeTheScreens() throws Exception {
        // assertSame checks identity: Koin must return the running application object, not some
        // other Context.
        assertSame(RuntimeEnvironment.getApplication(),
                GlobalContext.INSTANCE.get().get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(android.content.Context.class), null, null));

        // Only create() is run; the activity's view model store and default factory are already
        // usable at that point.
        newTwm activity = Robolectric.buildActivity(newTwm.class).create().get();
        // what the search screen's hiltViewModel(creationCallback = ...) hands over
        CreationExtras extras = HiltViewModelExtensions.withCreationCallback(activity.getDefaultViewModelCreationExtras(),
                (Function1<SearchViewModel.Factory, ViewModel>) factory -> factory.create("dms", "", ""));
        // The activity's default factory is Hilt's, and the extras carry the callback; together
        // they build SearchViewModel through the injected factory.
        SearchViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(),
                activity.getDefaultViewModelProviderFactory(), extras).get(SearchViewModel.class);
        // searchRepository is private, so it is read by reflection to check what was injected.
        Field repository = SearchViewModel.class.getDeclaredField("searchRepository");
        repository.setAccessible(true);
        // the application component's singleton source
        assertTrue(repository.get(viewModel) instanceof SearchSource);
    }
}
