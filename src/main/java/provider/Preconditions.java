/*
 * Null-check helpers that throw on null input; checkNonNull and nonNullReturn hand the argument
 * back, so the calls can be used inline.
 */
package provider;

public abstract class Preconditions {

    public static void checkNotNull(Object instance, Class cls) {
        if (instance == null) {
            // When cls is String, the message reads java.lang.String must be set.
            throw new IllegalStateException(cls.getCanonicalName() + " must be set");
        }
    }

    public static Object checkNonNull(Object instance) {
        if (instance == null) {
            throw new NullPointerException();
        }
        return instance;
    }

    public static Object nonNullReturn(Object instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }
}
