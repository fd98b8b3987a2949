/*
 * Builds and caches one activity-scoped dependency component per Activity, creating it only when
 * it is first needed. getValue creates it on the first call through createComponent.
 * createComponent resolves an entry point from the retained component manager and binds this
 * activity into that entry point's builder. The constructor creates the retained manager, so the
 * activity must be a ComponentActivity.
 */
package di.component;

import android.app.Activity;
import android.app.Application;

import androidx.activity.ComponentActivity;

import builders.ActivityComponentBuilder;

import app.di.ComponentResolver;
import app.util2.ValueSupplier;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;

public class ActivityComponentManager implements ValueSupplier {

    protected final Activity activity;
    /**
     * The field is volatile so that the unlocked read in getValue sees only a fully built
     * component.
     */
    private volatile Object component;
    private final Object lock;
    private final ValueSupplier retainedComponentManager;

    @EntryPoint
    @InstallIn(ActivityRetainedComponent.class)
    public interface ActivityEntryPoint {
        ActivityComponentBuilder activityComponentBuilder();
    }

    public ActivityComponentManager(Activity activity) {
        this.lock = new Object();
        this.activity = activity;
        // This cast throws ClassCastException when the activity is not a ComponentActivity.
        this.retainedComponentManager = new ActivityRetainedComponentManager((ComponentActivity) activity);
    }

    protected Object createComponent() {
        // Only an Application that implements ValueSupplier can supply the parent component; any
        // other Application leads to the error built below.
        if (this.activity.getApplication() instanceof ValueSupplier) {
            return ((ActivityEntryPoint) ComponentResolver.resolve(this.retainedComponentManager, ActivityEntryPoint.class)).activityComponentBuilder().bindActivity(this.activity).build();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Hilt Activity must be attached to an @HiltAndroidApp Application. ");
        // An exact class match means the app uses the stock Application class, so the message
        // points at the manifest's android:name; a subclass instead has its class named in the
        // message.
        if (Application.class.equals(this.activity.getApplication().getClass())) {
            sb.append("Did you forget to specify your Application's class name in your manifest's <application />'s android:name attribute?");
        } else {
            sb.append("Found: ");
            sb.append(this.activity.getApplication().getClass());
        }
        throw new IllegalStateException(sb.toString());
    }

    public final CreationExtrasHolder getSavedStateHolder() {
        // The cast holds because the constructor always stores an ActivityRetainedComponentManager
        // here.
        return ((ActivityRetainedComponentManager) this.retainedComponentManager).getSavedStateHolder();
    }

    @Override
    public Object getValue() {
        // The unlocked check skips the lock once the component exists, and the second check under
        // the lock stops two threads from both creating it.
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
