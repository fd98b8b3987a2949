/*
 * Closes a resource that may be null without masking an earlier failure. With no cause, an
 * exception from close propagates. With a cause, an exception from close is attached to that cause
 * as suppressed and then swallowed.
 */
package app.io;

import kotlin.ExceptionsKt;

public abstract class Closeables {
    public static final void closeQuietly(AutoCloseable $this$closeQuietly, Throwable cause) {
        try {
            if ($this$closeQuietly != null) {
                if (cause == null) {
                    $this$closeQuietly.close();
                    return;
                }
                try {
                    $this$closeQuietly.close();
                } catch (Throwable closeException) {
                    ExceptionsKt.addSuppressed(cause, closeException);
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows through sneakyThrow so that checked exceptions from close escape a method
            // that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any throwable passes through unchecked.
        throw (T) thrown;
    }
}
