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
import playback.FeatureOption;
import app.playback.FeatureSwitch;
import app.playback.FeatureToggle;

import com.google.common.collect.ImmutableMap;
import com.ixvinix.activity.SearchPageActivity;
import com.ixvinix.model.SeldeTixViewModel;
import com.ixvinix.model.CategoryScreenViewModel;
import com.ixvinix.model.SearchViewModel;
import com.ixvinix.model.StillCardViewModel;
import com.ixvinix.myVideotv.newTwm;

import di.FragmentViewModelBase;
import di.TwmSingletonComponent;
import di.ViewModelBase;
import di.ViewModelFactoryBase;

import java.util.Map;

public abstract class AppComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Builder() {
    }

    public Builder applicationContextModule(o3.a_2 applicationContextModule) {
      s3.c_2.b(applicationContextModule);
      return this;
    }

    public TwmSingletonComponent build() {
      return new ComponentImpl();
    }
  }

  private static final class ComponentImpl extends TwmSingletonComponent {
    private final ComponentImpl self = this;

    private s3.d_2 firstProvider;

    private s3.d_2 secondProvider;

    private s3.d_2 thirdProvider;

    private s3.d_2 fourthProvider;

    private s3.d_2 fifthProvider;

    private s3.d_2 sixthProvider;

    private static final class SwitchingProvider implements s3.d_2 {
      private final ComponentImpl componentImpl;

      private final int index;

      SwitchingProvider(ComponentImpl componentImpl, int index) {
        this.componentImpl = componentImpl;
        this.index = index;
      }

      @Override
      public Object get() {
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

    private ComponentImpl() {

      initialize();

    }

    private void initialize() {
      this.firstProvider = s3.a_2.a(new SwitchingProvider(self, 0));
      this.secondProvider = s3.a_2.a(new SwitchingProvider(self, 1));
      this.thirdProvider = s3.a_2.a(new SwitchingProvider(self, 2));
      this.fourthProvider = s3.a_2.a(new SwitchingProvider(self, 3));
      this.fifthProvider = s3.a_2.a(new SwitchingProvider(self, 4));
      this.sixthProvider = s3.a_2.a(new SwitchingProvider(self, 5));
    }

    @Override
    public l3.b_2 retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(self);
    }

    @Override
    public void inject(TwmApplication twmApplication) {
    }
  }

  private static final class ActivityRetainedComponentBuilder implements l3.b_2 {
    private n3.f_2 viewModelComponentStore;

    private final ComponentImpl componentImpl;

    private ActivityRetainedComponentBuilder(ComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }

    @Override
    public ActivityRetainedComponentBuilder a(
        n3.f_2 viewModelComponentStore) {
      this.viewModelComponentStore = s3.c_2.b(viewModelComponentStore);
      return this;
    }

    @Override
    public FragmentViewModelBase build() {
      s3.c_2.a(viewModelComponentStore, n3.f_2.class);
      return new ActivityRetainedComponentImpl(componentImpl, viewModelComponentStore);
    }
  }

  private static final class ActivityRetainedComponentImpl extends FragmentViewModelBase {
    private final ComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl self = this;

    private s3.d_2 provider;

    private static final class SwitchingProvider implements s3.d_2 {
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
          case 0: return n3.c_2.a();

          default: throw new AssertionError(index);
        }
      }
    }

    private ActivityRetainedComponentImpl(ComponentImpl componentImpl,
        n3.f_2 viewModelComponentStoreParam) {
      this.componentImpl = componentImpl;

      initialize(viewModelComponentStoreParam);

    }

    private void initialize(final n3.f_2 viewModelComponentStoreParam) {
      this.provider = s3.a_2.a(new SwitchingProvider(componentImpl, self, 0));
    }

    @Override
    public l3.a_2 activityBuilder() {
      return new ActivityComponentBuilder(componentImpl, self);
    }

    @Override
    public i3.a_2 activityRetainedComponentBuilder() {
      return ((i3.a_2) (provider.get()));
    }
  }

  private static final class ActivityComponentBuilder implements l3.a_2 {
    private final ComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilder(ComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder a(Activity activity) {
      this.activity = s3.c_2.b(activity);
      return this;
    }

    @Override
    public ViewModelBase build() {
      s3.c_2.a(activity, Activity.class);
      return new ActivityComponentImpl(componentImpl, activityRetainedComponentImpl, activity);
    }
  }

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
    public l3.c_2 viewModelComponentBuilder() {
      return new ViewModelComponentBuilder(componentImpl, activityRetainedComponentImpl);
    }

    @Override
    public dagger.hilt.android.internal.lifecycle.a_2.b_2 getViewModelFactory(

        ) {
      return dagger.hilt.android.internal.lifecycle.b_2.a(
          viewModelKeys(), new ViewModelComponentBuilder(componentImpl, activityRetainedComponentImpl));
    }

    @Override
    public Map viewModelKeys() {
      return s3.b_2.a(com.google.common.collect.ImmutableMap.<String, Boolean>of(ActivityViewModelClassNames.seldeTixClassName, FeatureOption.isEnabled(),ActivityViewModelClassNames.categoryScreenClassName, FeatureToggle.isEnabled(),ActivityViewModelClassNames.searchClassName, FeatureSwitch.isEnabled(),ActivityViewModelClassNames.stillCardClassName, FeatureFlags.isEnabled()));
    }

    private static abstract class ActivityViewModelClassNames {
      static String seldeTixClassName = ("com.ixvinix.model" + ".") + "SeldeTixViewModel";

      static String categoryScreenClassName = ("com.ixvinix.model" + ".") + "CategoryScreenViewModel";

      static String searchClassName = ("com.ixvinix.model" + ".") + "SearchViewModel";

      static String stillCardClassName = ("com.ixvinix.model" + ".") + "StillCardViewModel";
    }
  }

  private static final class ViewModelComponentBuilder implements l3.c_2 {
    private final ComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle savedStateHandle;

    private i3.c_2 entryPoint;

    private ViewModelComponentBuilder(ComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilder a(SavedStateHandle handle) {
      this.savedStateHandle = s3.c_2.b(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder b(i3.c_2 dependency) {
      this.entryPoint = s3.c_2.b(dependency);
      return this;
    }

    @Override
    public ViewModelFactoryBase build() {
      s3.c_2.a(savedStateHandle, SavedStateHandle.class);
      s3.c_2.a(entryPoint, i3.c_2.class);
      return new ViewModelComponentImpl(componentImpl, activityRetainedComponentImpl, savedStateHandle, entryPoint);
    }
  }

  private static final class ViewModelComponentImpl extends ViewModelFactoryBase {
    private final ComponentImpl componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelComponentImpl self = this;

    private s3.d_2 seldeTixProvider;

    private s3.d_2 categoryScreenProvider;

    private s3.d_2 searchProvider;

    private s3.d_2 stillCardProvider;

    private ViewModelComponentImpl(ComponentImpl componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle savedStateHandleParam,
        i3.c_2 viewModelDependencyParam) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      initialize(savedStateHandleParam, viewModelDependencyParam);

    }

    private void initialize(final SavedStateHandle savedStateHandleParam,
        final i3.c_2 viewModelDependencyParam) {
      this.seldeTixProvider = s3.e_2.a(new SwitchingProvider(componentImpl, activityRetainedComponentImpl, self, 0));
      this.categoryScreenProvider = s3.e_2.a(new SwitchingProvider(componentImpl, activityRetainedComponentImpl, self, 1));
      this.searchProvider = s3.e_2.a(new SwitchingProvider(componentImpl, activityRetainedComponentImpl, self, 2));
      this.stillCardProvider = s3.e_2.a(new SwitchingProvider(componentImpl, activityRetainedComponentImpl, self, 3));
    }

    @Override
    public Map emptyViewModels(

        ) {
      return com.google.common.collect.ImmutableMap.<String, Object>of();
    }

    @Override
    public Map viewModels() {
      return s3.b_2.a(com.google.common.collect.ImmutableMap.<String, Object>of(ViewModelClassNames.seldeTixClassName, seldeTixProvider.get(),ViewModelClassNames.categoryScreenClassName, categoryScreenProvider.get(),ViewModelClassNames.searchClassName, searchProvider.get(),ViewModelClassNames.stillCardClassName, stillCardProvider.get()));
    }

    private static final class SwitchingProvider implements s3.d_2 {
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
              return new CategoryScreenViewModel(((CategoryApi) componentImpl.fourthProvider.get()), arg0, arg1, arg2, arg3, arg4, arg5, arg6);
            }
          };

          case 2: return new SearchViewModel.Factory() {
            @Override
            public SearchViewModel create(String arg0, String arg1, String arg2) {
              return new SearchViewModel(((SearchApi) componentImpl.fifthProvider.get()), arg0, arg1, arg2);
            }
          };

          case 3: return new StillCardViewModel.Factory() {
            @Override
            public StillCardViewModel create(String arg0, String arg1, String arg2, String arg3,
                String arg4, boolean arg5, boolean arg6, boolean arg7, boolean arg8) {
              return new StillCardViewModel(((FindMyVideoContentRepository) componentImpl.firstProvider.get()), ((TwmContentApi) componentImpl.sixthProvider.get()), ((ContentSourceApi) componentImpl.secondProvider.get()), ((ActionApi) componentImpl.thirdProvider.get()), arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
            }
          };

          default: throw new AssertionError(index);
        }
      }
    }

    private static abstract class ViewModelClassNames {
      static String seldeTixClassName = ("com.ixvinix.model" + ".") + "SeldeTixViewModel";

      static String categoryScreenClassName = ("com.ixvinix.model" + ".") + "CategoryScreenViewModel";

      static String searchClassName = ("com.ixvinix.model" + ".") + "SearchViewModel";

      static String stillCardClassName = ("com.ixvinix.model" + ".") + "StillCardViewModel";
    }
  }
}
