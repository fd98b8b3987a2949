/*
 * Static idle check that returns false for every PlayerControl passed in.
 */
package app.tracking;

public abstract class PlayerUtils {

    public static boolean isIdle(PlayerControl playerControl) {
        return false;
    }
}
