package app.playback;

/**
 * Stateless singleton. All instances compare equal, so hashCode returns one constant and toString
 * a fixed label.
 */
public final class LoadingState2 {

    public static final LoadingState2 INSTANCE = new LoadingState2();

    private LoadingState2() {
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoadingState2)) {
            return false;
        }
        LoadingState2 other = (LoadingState2) o;
        return true;
    }

    public int hashCode() {
        return 1535458329;
    }

    public String toString() {
        return "Loading";
    }
}
