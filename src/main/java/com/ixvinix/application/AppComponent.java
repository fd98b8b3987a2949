/*
 * Builds a chain of dependency-injection components (application, activity-retained, activity and
 * view-model), where each builder takes its required inputs and creates the next component with
 * references to its ancestors. The application component owns six data-source providers, and each
 * one creates its object on first request and then reuses it. The view-model component hands out
 * factories that combine those shared data sources with caller arguments to create four view-model
 * types. A builder must receive every required input before build(), or build() throws.
 */
package com.ixvinix.application;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;

import app.content.ActionApi;
import app.content.ActionSource;
import app.content.CategoryApi;
import app.content.CategoryDataSource;
import app.content.ContentSourceApi;
import app.content.ContentSourceDataSource;
import app.content.FindMyVideoContentRepository;
import app.content.PlaybackInfoSource;
import app.content.SearchApi;
import app.content.SearchSource;
import app.content.TwmContentApi;
import app.content.TwmContentSource;

import app.playback.FeatureFlags;
import app.playback.FeatureSwitch;
import app.playback.FeatureToggle;

import com.google.common.collect.ImmutableMap;
import com.ixvinix.activity.SearchPageActivity;
import com.ixvinix.model.SeldeTixViewModel;
import com.ixvinix.model.CategoryScreenViewModel;
import com.ixvinix.model.SearchViewModel;
import com.ixvinix.model.StillCardViewModel;
import com.ixvinix.myVideotv.newTwm;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import di.FragmentViewModelBase;
import di.HiltInjectedBase;
import di.ViewModelBase;
import di.ViewModelFactoryBase;

import java.util.Map;

/**
 * Only the static builder() is public; each component implementation below is a private nested
 * class reached through that builder and the builders it returns.
 */
public abstract class AppComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Builder() {
    }

    /**
     * The module is only null-checked and not stored, and build() creates ComponentImpl without
     * it; a null argument throws from checkNotNull.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public HiltInjectedBase build() {
      return new ComponentImpl();
    }
  }

  /**
   * Application-level component; child components keep a reference to this instance and read its
   * provider fields directly, so every view model sees the same six data-source objects.
   */
  private static final class ComponentImpl extends HiltInjectedBase {
    private final ComponentImpl self = this;

    /**
     * The six provider fields map to SwitchingProvider indexes 0 to 5: first is
     * PlaybackInfoSource, second ContentSourceDataSource, third ActionSource, fourth
     * CategoryDataSource, fifth SearchSource, sixth TwmContentSource.
     */
    private Provider firstProvider;

    private Provider secondProvider;

    private Provider thirdProvider;

    private Provider fourthProvider;

    private Provider fifthProvider;

    private Provider sixthProvider;

    /**
     * One class serves all six bindings by switching on index; an index outside 0 to 5 is not
     * rejected when constructed, only when get() is called, which throws AssertionError.
     */
    private static final class SwitchingProvider implements Provider {
      private final ComponentImpl componentImpl;

      private final int index;

      SwitchingProvider(ComponentImpl componentImpl, int index) {
        this.componentImpl = componentImpl;
        this.index = index;
      }

      @Override
      public Object get() {
        // Each get() builds a new object; for example new SwitchingProvider(self, 3).get() returns
        // a fresh CategoryDataSource every time, and reuse comes only from the DoubleCheck wrapper
        // applied in initialize().
        switch (index) {
          case 0: return new PlaybackInfoSource();

          case 1: return new ContentSourceDataSource();

          case 2: return new ActionSource();

          case 3: return new CategoryDataSource();

          case 4: return new SearchSource();

          case 5: return new TwmContentSource();

          default: throw new AssertionError(index);
        }
      }
    }

    /**
     * initialize() runs inside the constructor, so every provider field is set before any child
     * component can read it.
     */
    private ComponentImpl() {

      initialize();

    }

    private void initialize() {
      // DoubleCheck runs the wrapped get() once under a lock and returns that same object on every
      // later call, so nothing is constructed until the first request.
      this.firstProvider = DoubleCheck.provider(new SwitchingProvider(self, 0));
      this.secondProvider = DoubleCheck.provider(new SwitchingProvider(self, 1));
      this.thirdProvider = DoubleCheck.provider(new SwitchingProvider(self, 2));
      this.fourthProvider = DoubleCheck.provider(new SwitchingProvider(self, 3));
      this.fifthProvider = DoubleCheck.provider(new SwitchingProvider(self, 4));
      this.sixthProvider = DoubleCheck.provider(new SwitchingProvider(self, 5));
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder bound to this application component.
      return new ActivityRetainedComponentBuilderImpl(self);
    }

    @Override
    public void inject(TwmApplication twmApplication) {
    }
  }

  /**
   * Builder for the activity-retained component; savedStateHandleHolder must be set before
   * build().
   */
  private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
    private SavedStateHandleHolder viewModelComponentStore;

    private final ComponentImpl componentImpl;

    private ActivityRetainedComponentBuilderImpl(ComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }

    @Override
    public ActivityRetainedComponentBuilderImpl savedStateHandleHolder(
        SavedStateHandleHolder viewModelComponentStore) {
      // A null holder fails here at call time rather than later in build().
      this.viewModelComponentStore = Preconditions.checkNotNull(viewModelComponentStore);
      return this;
    }

    @Override
    public FragmentViewModelBase build() {
      // Throws if savedStateHandleHolder was never called on this builder.
      Preconditions.checkBuilderRequirement(viewModelComponentStore, SavedStateHandleHolder.class);
      return new ActivityRetainedComponentImpl(componentImpl, viewModelComponentStore);
    }
  }

  /**
   * Activity-retained component; its only binding of its own is the retained lifecycle, and it
   * passes the application component down to activity components.
   */
  private static final class ActivityRetainedComponentImpl extends FragmentViewModelBase {
    private final ComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl self = this;

    private Provider provider;

    private static final class SwitchingProvider implements Provider {
      private final ComponentImpl componentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int index;

      SwitchingProvider(ComponentImpl componentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int index) {
        this.componentImpl = componentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.index = index;
      }

      @Override
      public Object get() {
        switch (index) {
          case 0: return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(index);
        }
      }
    }

    private ActivityRetainedComponentImpl(ComponentImpl componentImpl,
        SavedStateHandleHolder viewModelComponentStoreParam) {
      this.componentImpl = componentImpl;

      initialize(viewModelComponentStoreParam);

    }

    private void initialize(final SavedStateHandleHolder viewModelComponentStoreParam) {
      // Wrapped in DoubleCheck, so getActivityRetainedLifecycle() returns the same lifecycle
      // object on every call for this component.
      this.provider = DoubleCheck.provider(new SwitchingProvider(componentImpl, self, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Every activity component built from here shares this retained component and the
      // application component, so they share the lifecycle and the six data sources.
      return new ActivityComponentBuilderImpl(componentImpl, self);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return ((ActivityRetainedLifecycle) (provider.get()));
    }
  }

  /**
   * Builder for the activity component; activity(...) must be called before build().
   */
  private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
    private final ComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilderImpl(ComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilderImpl activity(Activity activity) {
      // A null activity fails here immediately.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ViewModelBase build() {
      // Throws if activity was never set.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(componentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * Activity component; the activity passed to the constructor is not kept, and its injection
   * methods assign nothing.
   */
  private static final class ActivityComponentImpl extends ViewModelBase {
    private final ComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl self = this;

    private ActivityComponentImpl(ComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    @Override
    public void injectNewTwm(newTwm newTwm) {
    }

    @Override
    public void injectSearchPage(SearchPageActivity searchPageActivity) {
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Each call returns a new builder, so each view-model component built from it gets its own
      // cached factories.
      return new ViewModelComponentBuilderImpl(componentImpl, activityRetainedComponentImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory(

        ) {
      // The factory factory receives the current key map and a fresh view-model component builder.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
          getViewModelKeys(), new ViewModelComponentBuilderImpl(componentImpl, activityRetainedComponentImpl));
    }

    @Override
    public Map getViewModelKeys() {
      // Keys are fully qualified view-model class names and values come from the feature-switch
      // calls, read again on every call; SeldeTix and StillCard both take
      // FeatureFlags.isEnabled(). ImmutableMap.of throws IllegalArgumentException on a repeated
      // key, so the four names must stay distinct.
      return LazyClassKeyMap.of(com.google.common.collect.ImmutableMap.<String, Boolean>of(ActivityViewModelClassNames.seldeTixClassName, FeatureFlags.isEnabled(),ActivityViewModelClassNames.categoryScreenClassName, FeatureToggle.isEnabled(),ActivityViewModelClassNames.searchClassName, FeatureSwitch.isEnabled(),ActivityViewModelClassNames.stillCardClassName, FeatureFlags.isEnabled()));
    }

    /**
     * Names are joined from parts; for example ("com.ixvinix.model" + ".") + "SearchViewModel"
     * gives com.ixvinix.model.SearchViewModel, the name of the imported class. ViewModelClassNames
     * holds the same four strings, and both maps must keep them identical.
     */
    private static abstract class ActivityViewModelClassNames {
      static String seldeTixClassName = ("com.ixvinix.model" + ".") + "SeldeTixViewModel";

      static String categoryScreenClassName = ("com.ixvinix.model" + ".") + "CategoryScreenViewModel";

      static String searchClassName = ("com.ixvinix.model" + ".") + "SearchViewModel";

      static String stillCardClassName = ("com.ixvinix.model" + ".") + "StillCardViewModel";
    }
  }

  /**
   * Builder for the view-model component; both savedStateHandle and viewModelLifecycle are
   * required before build().
   */
  private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
    private final ComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle entryPoint;

    private ViewModelComponentBuilderImpl(ComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
      // Null inputs are rejected at set time for both setters.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle dependency) {
      this.entryPoint = Preconditions.checkNotNull(dependency);
      return this;
    }

    @Override
    public ViewModelFactoryBase build() {
      // build() throws if either the handle or the lifecycle was never set.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(entryPoint, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(componentImpl, activityRetainedComponentImpl, savedStateHandle, entryPoint);
    }
  }

  /**
   * Per-view-model component; its four providers return factory objects, and the view models those
   * factories create draw their data sources from the application component.
   */
  private static final class ViewModelComponentImpl extends ViewModelFactoryBase {
    private final ComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelComponentImpl self = this;

    private Provider seldeTixProvider;

    private Provider categoryScreenProvider;

    private Provider searchProvider;

    private Provider stillCardProvider;

    private ViewModelComponentImpl(ComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelDependencyParam) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      initialize(savedStateHandleParam, viewModelDependencyParam);

    }

    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelDependencyParam) {
      // SingleCheck caches the first factory returned but without the lock DoubleCheck uses, so
      // reuse holds within this component only.
      this.seldeTixProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, activityRetainedComponentImpl, self, 0));
      this.categoryScreenProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, activityRetainedComponentImpl, self, 1));
      this.searchProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, activityRetainedComponentImpl, self, 2));
      this.stillCardProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, activityRetainedComponentImpl, self, 3));
    }

    @Override
    public Map getHiltViewModelMap(

        ) {
      // No view model is registered here; all four are reached through the assisted map instead.
      return com.google.common.collect.ImmutableMap.<String, Object>of();
    }

    @Override
    public Map getHiltViewModelAssistedMap() {
      // Calls each provider's get() while building the map, so all four factories are created on
      // the first call and reused afterwards; the values are factories, not view models.
      return LazyClassKeyMap.of(com.google.common.collect.ImmutableMap.<String, Object>of(ViewModelClassNames.seldeTixClassName, seldeTixProvider.get(),ViewModelClassNames.categoryScreenClassName, categoryScreenProvider.get(),ViewModelClassNames.searchClassName, searchProvider.get(),ViewModelClassNames.stillCardClassName, stillCardProvider.get()));
    }

    /**
     * Indexes 0 to 3 select the SeldeTix, CategoryScreen, Search and StillCard factories; any
     * other index throws AssertionError on get().
     */
    private static final class SwitchingProvider implements Provider {
      private final ComponentImpl componentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int index;

      SwitchingProvider(ComponentImpl componentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int index) {
        this.componentImpl = componentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.index = index;
      }

      @Override
      public Object get() {
        switch (index) {
          // Each create() call builds a new SeldeTixViewModel from the first, second and third
          // shared data sources plus the eight caller arguments in the same order; a provider
          // object that is not the cast interface throws ClassCastException at this point.
          case 0: return new SeldeTixViewModel.Factory() {
            @Override
            public SeldeTixViewModel create(String arg0, String arg1, String arg2, String arg3,
                String arg4, boolean arg5, boolean arg6, boolean arg7) {
              return new SeldeTixViewModel(((FindMyVideoContentRepository) componentImpl.firstProvider.get()), ((ContentSourceApi) componentImpl.secondProvider.get()), ((ActionApi) componentImpl.thirdProvider.get()), arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
            }
          };

          case 1: return new CategoryScreenViewModel.Factory() {
            @Override
            public CategoryScreenViewModel create(String arg0, String arg1, String arg2, String arg3,
                String arg4, String arg5, String arg6) {
              // Uses only the fourth shared source plus seven caller strings.
              return new CategoryScreenViewModel(((CategoryApi) componentImpl.fourthProvider.get()), arg0, arg1, arg2, arg3, arg4, arg5, arg6);
            }
          };

          case 2: return new SearchViewModel.Factory() {
            @Override
            public SearchViewModel create(String arg0, String arg1, String arg2) {
              // Uses only the fifth shared source plus three caller strings.
              return new SearchViewModel(((SearchApi) componentImpl.fifthProvider.get()), arg0, arg1, arg2);
            }
          };

          case 3: return new StillCardViewModel.StillCardViewModelFactory() {
            @Override
            public StillCardViewModel create(String arg0, String arg1, String arg2, String arg3,
                String arg4, boolean arg5, boolean arg6, boolean arg7, boolean arg8) {
              // Takes four shared sources, in the order first, sixth, second, third, plus nine
              // caller arguments; first, second and third are the same instances SeldeTix view
              // models receive.
              return new StillCardViewModel(((FindMyVideoContentRepository) componentImpl.firstProvider.get()), ((TwmContentApi) componentImpl.sixthProvider.get()), ((ContentSourceApi) componentImpl.secondProvider.get()), ((ActionApi) componentImpl.thirdProvider.get()), arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
            }
          };

          default: throw new AssertionError(index);
        }
      }
    }

    /**
     * Must match ActivityViewModelClassNames string for string, since the assisted map here and
     * the key map there are keyed by these names.
     */
    private static abstract class ViewModelClassNames {
      static String seldeTixClassName = ("com.ixvinix.model" + ".") + "SeldeTixViewModel";

      static String categoryScreenClassName = ("com.ixvinix.model" + ".") + "CategoryScreenViewModel";

      static String searchClassName = ("com.ixvinix.model" + ".") + "SearchViewModel";

      static String stillCardClassName = ("com.ixvinix.model" + ".") + "StillCardViewModel";
    }
  }
}
