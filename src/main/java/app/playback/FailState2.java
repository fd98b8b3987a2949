package app.playback;

/**
 * Stateless singleton. Every FailState2 equals every other one, so the hash is a fixed constant.
 */
public final class FailState2 {

    public static final FailState2 INSTANCE = new FailState2();

    private FailState2() {
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FailState2)) {
            return false;
        }
        FailState2 other = (FailState2) o;
        return true;
    }

    public int hashCode() {
        return -854347423;
    }

    public String toString() {
        return "Fail";
    }
}
