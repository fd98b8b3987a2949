/*
 * Returns the shared MonotonicFrameClock.Key as the context key whatever clock is passed; b simply
 * delegates to a.
 */
package androidx.compose.runtime;

import kotlin.coroutines.CoroutineContext;

public abstract class MonotonicFrameClockDefaults {
    static {
        MonotonicFrameClock.Key key = MonotonicFrameClock.Key;
    }

    public static CoroutineContext.Key a(MonotonicFrameClock clock) {
        return MonotonicFrameClock.Key;
    }

    public static CoroutineContext.Key b(MonotonicFrameClock clock) {
        return a(clock);
    }
}
