package image;

import android.view.View;

public abstract class ViewTargetKt {
    // Default-argument bridge: bit 2 of the mask means "attached" was omitted and defaults to true.
    public static ViewTarget viewTarget$default(View view, boolean attached, int mask, Object obj) {
        if ((mask & 2) != 0) {
            attached = true;
        }
        return viewTarget(view, attached);
    }

    /**
     * Builds a new DefaultViewTarget on every call. Here attached must be given, unlike in the
     * bridge above.
     */
    public static final ViewTarget viewTarget(View view, boolean attached) {
        return new DefaultViewTarget(view, attached);
    }
}
