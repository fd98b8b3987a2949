/*
 * Keeps a component alive across activity recreation by storing it in a ViewModel in the
 * activity's ViewModelStore. getValue fetches that ViewModel through a ViewModelProvider. The
 * provider's factory, on its first request, builds the component and a CreationExtrasHolder
 * through an entry point reached from the application. getSavedStateHolder asks the same store for
 * the same ViewModel class, so it gets the holder that was created with the component. When the
 * store clears the ViewModel, onCleared disposes the retained lifecycle.
 */
package di.component;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import builders.ModuleComponentBuilder;

import app.di.ComponentResolver;
import app.lifecycle.Disposer;
import app.util2.ValueSupplier;
import kotlin.reflect.KClass;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.components.SingletonComponent;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

public final class ActivityRetainedComponentManager implements ValueSupplier {

    private final Context context;
    /**
     * Caches the component after the first lookup. It is volatile for the double-checked read in
     * getValue.
     */
    private volatile ActivityRetainedComponent component;
    private final Object lock = new Object();
    private final ViewModelStoreOwner owner;

    @EntryPoint
    @InstallIn(ActivityRetainedComponent.class)
    public interface ActivityRetainedEntryPoint {
        ActivityRetainedLifecycle getActivityRetainedLifecycle();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface ViewModelEntryPoint {
        ModuleComponentBuilder viewModelComponentBuilder();
    }

    /**
     * Because this ViewModel sits in the ViewModelStore, the component and the holder it carries
     * survive activity recreation until the store is cleared.
     */
    static final class ActivityRetainedViewModel extends ViewModel {

        private final ActivityRetainedComponent component;
        private final CreationExtrasHolder holder;

        ActivityRetainedViewModel(ActivityRetainedComponent component, CreationExtrasHolder holder) {
            this.component = component;
            this.holder = holder;
        }

        ActivityRetainedComponent getComponent() {
            return component;
        }

        CreationExtrasHolder getHolder() {
            return holder;
        }

        /**
         * Resolves the lifecycle from the component and casts it to Disposer. The cast relies on
         * ActivityRetainedModule, which provides a Disposer.
         */
        @Override
        protected void onCleared() {
            super.onCleared();
            ((Disposer) ((ActivityRetainedEntryPoint) ComponentResolver.resolve(component, ActivityRetainedEntryPoint.class))
                    .getActivityRetainedLifecycle()).dispose();
        }
    }

    abstract static class ActivityRetainedModule {

        /**
         * A new Disposer serves as the ActivityRetainedLifecycle, and onCleared later casts it
         * back to dispose it.
         */
        static ActivityRetainedLifecycle provideActivityRetainedLifecycle() {
            return new Disposer();
        }
    }

    /**
     * The activity serves both as the ViewModelStoreOwner and as the context from which the
     * application entry point is reached.
     */
    ActivityRetainedComponentManager(ComponentActivity componentActivity) {
        this.owner = componentActivity;
        this.context = componentActivity;
    }

    private ActivityRetainedComponent createComponent() {
        // ViewModelProvider.get returns the ViewModel already in the store for this class. So
        // making a new provider on each call does not rebuild the component.
        return ((ActivityRetainedViewModel) createViewModelProvider(this.owner, this.context)
                .get(ActivityRetainedViewModel.class)).getComponent();
    }

    private ViewModelProvider createViewModelProvider(ViewModelStoreOwner owner, Context context) {
        return new ViewModelProvider(owner, new ViewModelProvider.Factory() {

            // These two overloads defer to the interface's default behaviour. Only the overload
            // taking a Class and CreationExtras builds the retained ViewModel.
            @Override
            public ViewModel create(Class modelClass) {
                return ViewModelProvider.Factory.super.create(modelClass);
            }

            @Override
            public ViewModel create(KClass modelClass, CreationExtras extras) {
                return ViewModelProvider.Factory.super.create(modelClass, extras);
            }

            // Builds the retained component together with the holder of its creation extras
            @Override
            public ViewModel create(Class modelClass, CreationExtras extras) {
                // The extras may be null, and the holder records that case in its
                // nonComponentActivity flag.
                CreationExtrasHolder holder = new CreationExtrasHolder(extras);
                // The builder comes from the application-level component, and the holder is bound
                // into it as a module before build.
                ActivityRetainedComponent component =
                        ((ViewModelEntryPoint) EntryPointAccessors.fromApplication(context, ViewModelEntryPoint.class))
                                .viewModelComponentBuilder().bindModule(holder).build();
                return new ActivityRetainedViewModel(component, holder);
            }
        });
    }

    public CreationExtrasHolder getSavedStateHolder() {
        // Uses the same store lookup as createComponent. If no ViewModel exists yet, this call
        // creates one together with its component.
        return ((ActivityRetainedViewModel) createViewModelProvider(this.owner, this.context)
                .get(ActivityRetainedViewModel.class)).getHolder();
    }

    @Override
    public ActivityRetainedComponent getValue() {
        // The unlocked check avoids taking the lock after the first success. The check under the
        // lock stops two concurrent first calls from both doing the store lookup.
        if (this.component == null) {
            synchronized (this.lock) {
                if (this.component == null) {
                    this.component = createComponent();
                }
            }
        }
        return this.component;
    }
}
