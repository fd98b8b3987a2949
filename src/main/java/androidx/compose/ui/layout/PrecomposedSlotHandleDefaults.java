/*
 * Static default bodies for PrecomposedSlotHandle's optional members, each taking the handle as
 * its first argument and doing no work.
 */
package androidx.compose.ui.layout;

import kotlin.jvm.functions.Function1;

public abstract class PrecomposedSlotHandleDefaults {
    /**
     * premeasure and traverseDescendants ignore their arguments, and getPlaceablesCount always
     * reports zero.
     */
    public static void premeasure(SubcomposeLayoutState.PrecomposedSlotHandle self, int index, long constraints) {
    }
    /**
     * A caller looping up to this count never reaches premeasure.
     */
    public static int getPlaceablesCount(SubcomposeLayoutState.PrecomposedSlotHandle self) {
        return 0;
    }
    public static void traverseDescendants(SubcomposeLayoutState.PrecomposedSlotHandle self, Object slotId, Function1 content) {
    }
}
