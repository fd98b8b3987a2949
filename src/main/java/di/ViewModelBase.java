package di;

import com.ixvinix.activity.ActivityInjector;
import com.ixvinix.myVideotv.VideoTvInjector;

import app.util2.Component;
import components.ActivityScopedComponent;

/**
 * Joins several component and entry-point interfaces. It declares no members of its own.
 */
public abstract class ViewModelBase implements ActivityInjector, VideoTvInjector, ActivityScopedComponent,
        dagger.hilt.android.internal.lifecycle.a_2.a_3, dagger.hilt.android.internal.lifecycle.c_2, Component {
}
