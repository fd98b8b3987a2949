/*
 * Abstract activity-level type that joins the SearchPageActivityInjector and NewTwmInjector
 * injectors with Hilt's activity component and its default view-model factory entry points, and is
 * marked as a generated component.
 */
package di;

import com.ixvinix.activity.SearchPageActivityInjector;
import com.ixvinix.myVideotv.NewTwmInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelBase implements SearchPageActivityInjector, NewTwmInjector, ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, GeneratedComponent {
}
