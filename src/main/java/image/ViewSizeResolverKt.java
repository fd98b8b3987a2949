package image;

import android.view.View;

public abstract class ViewSizeResolverKt {
    // Default-argument bridge: bit 2 of the mask means "subtractPadding" was omitted and defaults
    // to true.
    public static ViewSizeResolver viewSizeResolver$default(View view, boolean subtractPadding, int mask, Object obj) {
        if ((mask & 2) != 0) {
            subtractPadding = true;
        }
        return viewSizeResolver(view, subtractPadding);
    }

    /**
     * Builds a new RealViewSizeResolver on every call. Here subtractPadding must be given, unlike
     * in the bridge above.
     */
    public static final ViewSizeResolver viewSizeResolver(View view, boolean subtractPadding) {
        return new RealViewSizeResolver(view, subtractPadding);
    }
}
