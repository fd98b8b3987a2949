/*
 * Flag holder whose static isEnabled always returns true.
 */
package app.playback;

public abstract class FeatureSwitch {
    public static boolean isEnabled() { return true; }
}
