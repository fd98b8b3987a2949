package app.playback;

/**
 * Stateless singleton. Every StillCardFailState equals every other one, so the hash is a fixed
 * constant.
 */
public final class StillCardFailState {

    public static final StillCardFailState INSTANCE = new StillCardFailState();

    private StillCardFailState() {
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StillCardFailState)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return -854347423;
    }

    public String toString() {
        return "Fail";
    }
}
