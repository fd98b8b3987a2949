/*
 * Single marker value for a failed state: the private constructor leaves instance as the only
 * object, equals accepts any FailState, hashCode is fixed and toString returns Fail.
 */
package app.playback;

public final class FailState {

    public static final FailState instance = new FailState();

    private FailState() {
    }

    @Override
    public String toString() {
        return "Fail";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FailState)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return -1120410665;
    }
}
