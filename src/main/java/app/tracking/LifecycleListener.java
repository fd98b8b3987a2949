package app.tracking;

public interface LifecycleListener {
    /**
     * Only create, resume and destroy are covered; there is no pause or stop callback.
     */
    void onCreate();

    void onDestroy();

    void onResume();
}
