package androidx.compose.ui.layout;

import kotlin.jvm.functions.Function1;

public abstract class p_2 {
    /**
     * b and c ignore their arguments, and a always reports zero.
     */
    public static void b(SubcomposeLayoutState.PrecomposedSlotHandle self, int index, long constraints) {
    }
    public static int a(SubcomposeLayoutState.PrecomposedSlotHandle self) {
        return 0;
    }
    public static void c(SubcomposeLayoutState.PrecomposedSlotHandle self, Object slotId, Function1 content) {
    }
}
