package app.random

import java.io.Serializable

/**
 * A source of random numbers. The companion, [RandomSource.DefaultRandom], delegates
 * to the platform's default source.
 */
public abstract class RandomSource {
    /**
     * The companion is itself a RandomSource, so calls like RandomSource.nextInt() work directly.
     */
    public companion object DefaultRandom : RandomSource(), Serializable {
        /**
         * Created once when the companion initializes, and all three overrides delegate to it.
         */
        private val Default: RandomSource = RandomFactory.instance.defaultRandom()

        override fun nextInt(): Int = Default.nextInt()
        override fun nextInt(until: Int): Int = Default.nextInt(until)
        override fun nextFloat(): Float = Default.nextFloat()
    }

    /** Returns the next random `Int` value from the sequence. */
    public abstract fun nextInt(): Int

    /** Returns a random `Int` number bounded by [until]. */
    public abstract fun nextInt(until: Int): Int

    /** Returns the next random `Float` value. */
    public abstract fun nextFloat(): Float
}
