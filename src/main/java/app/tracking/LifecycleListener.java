package app.tracking;

public interface LifecycleListener {
    /**
     * Only surface available, updated and destroyed are covered; there is no size callback.
     */
    void onSurfaceAvailable();

    void onSurfaceDestroyed();

    void onSurfaceUpdated();
}
