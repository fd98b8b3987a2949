/*
 * Exposes one feature check that always reports enabled.
 */
package app.playback;

public abstract class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
