package app.random

import java.util.Random

internal class ThreadLocalRandom : BaseRandom() {
    /**
     * Keeps a Random for each thread, so never cache the value of random.
     */
    private val holder = RandomHolder()

    // Looked up on every access so each thread gets its own instance.
    public override fun getRandom(): Random = holder.get()
}
