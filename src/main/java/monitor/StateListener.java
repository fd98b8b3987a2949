package monitor;

/**
 * Told when the app comes to the foreground (onActive) and when its last screen leaves it
 * (onInactive).
 */
public interface StateListener {
    void onActive();

    void onInactive();
}
