/*
 * Static helpers that forward Modifier operations (then, all, any, foldIn, foldOut) to the given
 * LayoutModifier, and intrinsic size queries to MeasuringIntrinsics.INSTANCE. The intrinsic
 * helpers come in pairs: j, l, i and k delegate to b, d, a and c, which call maxWidth, minWidth,
 * maxHeight and minHeight.
 */
package androidx.compose.ui.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class LayoutModifierDefaults {
    /**
     * Each of these five forwards its arguments unchanged and returns whatever the receiver
     * returns.
     */
    public static Modifier m(LayoutModifier obj, Modifier other) {
        return obj.then(other);
    }
    public static boolean e(LayoutModifier obj, Function1 predicate) {
        return obj.all(predicate);
    }
    public static boolean f(LayoutModifier obj, Function1 predicate) {
        return obj.any(predicate);
    }
    public static Object g(LayoutModifier obj, Object initial, Function2 operation) {
        return obj.foldIn(initial, operation);
    }
    public static Object h(LayoutModifier obj, Object initial, Function2 operation) {
        return obj.foldOut(initial, operation);
    }
    /**
     * Width queries take a height and height queries take a width, so j and l pass a height while
     * i and k pass a width, each unchanged.
     */
    public static int j(LayoutModifier receiver, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int height) {
        return b(receiver, scope, measurable, height);
    }
    public static int l(LayoutModifier receiver, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int height) {
        return d(receiver, scope, measurable, height);
    }
    public static int i(LayoutModifier receiver, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int width) {
        return a(receiver, scope, measurable, width);
    }
    public static int k(LayoutModifier receiver, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int width) {
        return c(receiver, scope, measurable, width);
    }
    /**
     * The receiver, scope and measurable go through to MeasuringIntrinsics as given, along with
     * the opposite-axis size.
     */
    public static int b(LayoutModifier receiver, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int height) {
        return MeasuringIntrinsics.INSTANCE.maxWidth(receiver, scope, measurable, height);
    }
    public static int a(LayoutModifier receiver, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int width) {
        return MeasuringIntrinsics.INSTANCE.maxHeight(receiver, scope, measurable, width);
    }
    public static int d(LayoutModifier receiver, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int height) {
        return MeasuringIntrinsics.INSTANCE.minWidth(receiver, scope, measurable, height);
    }
    public static int c(LayoutModifier receiver, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int width) {
        return MeasuringIntrinsics.INSTANCE.minHeight(receiver, scope, measurable, width);
    }
}
