/*
 * Implements RandomSource's float and int draws by forwarding each one to the java.util.Random
 * that a subclass returns from getRandom.
 */
package app.random;

import java.util.Random;

public abstract class BaseRandom extends RandomSource {

    public abstract Random getRandom();

    @Override
    public float nextFloat() {
        return getRandom().nextFloat();
    }

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public int nextInt(int until) {
        return getRandom().nextInt(until);
    }
}
