/*
 * Single marker value for a loading state: only instance exists, equals accepts any LoadingState,
 * hashCode is fixed and toString returns Loading.
 */
package app.playback;

public final class LoadingState {

    public static final LoadingState instance = new LoadingState();

    private LoadingState() {
    }

    @Override
    public String toString() {
        return "Loading";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoadingState)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -539922973;
    }
}
