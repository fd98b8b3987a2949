/*
 * Singleton marker for a loading state. The private constructor leaves INSTANCE as the only
 * instance; every instance compares equal, hashes to one fixed value and prints as Loading.
 */
package app.playback;

public final class StillCardLoadingState {

    public static final StillCardLoadingState INSTANCE = new StillCardLoadingState();

    private StillCardLoadingState() {
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StillCardLoadingState)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return 1535458329;
    }

    public String toString() {
        return "Loading";
    }
}
