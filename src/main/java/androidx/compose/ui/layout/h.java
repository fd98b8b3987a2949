package androidx.compose.ui.layout;

import kotlin.jvm.functions.Function1;

public abstract class h {
    /**
     * Always returns null, whatever the result holds.
     */
    public static Function1 a(MeasureResult result) {
        return null;
    }
}
