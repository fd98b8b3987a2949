package app.random;

import java.util.Random;

/**
 * Gives each thread a Random of its own, made on its first get().
 */
final class RandomHolder extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
