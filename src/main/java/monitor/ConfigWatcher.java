package monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Watches whether any of the app's screens is started, through the Application's activity
 * callbacks, and tells its StateListener when the app becomes active or inactive. Nothing is
 * watched before start() or after stop().
 */
public class ConfigWatcher implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private StateListener listener;
    private boolean watching;
    private int startedActivities;

    public ConfigWatcher(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (watching) return;
        watching = true;
        // Started from a screen's onCreate, so that screen's own start is counted as it comes.
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void stop() {
        if (!watching) return;
        watching = false;
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++startedActivities == 1 && listener != null) listener.onActive();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0 && listener != null) listener.onInactive();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
