/*
 * Supplies a default rulers function for a measure result: always null.
 */
package androidx.compose.ui.layout;

import kotlin.jvm.functions.Function1;

public abstract class MeasureResultDefaults {
    public static Function1 getRulers(MeasureResult result) {
        return null;
    }
}
