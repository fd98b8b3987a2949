/*
 * Flag holder whose static isEnabled always returns true, with no state.
 */
package app.playback;

public abstract class FeatureToggle {
    public static boolean isEnabled() {
        return true;
    }
}
