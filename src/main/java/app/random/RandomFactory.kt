package app.random

/** Makes the platform's default random source. */
internal class RandomFactory {
    fun defaultRandom(): RandomSource = ThreadLocalRandom()

    companion object {
        @JvmField
        val instance = RandomFactory()
    }
}
