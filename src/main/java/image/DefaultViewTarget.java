package image;

import android.view.View;

import coil.size.ViewSizeResolvers;

import kotlin.coroutines.Continuation;

/**
 * ViewTarget whose size is the view's measured size; attached is passed to coil as
 * subtractPadding, and coil suspends until the view is laid out.
 */
final class DefaultViewTarget implements ViewTarget {
    private final View view;
    private final boolean attached;

    DefaultViewTarget(View view, boolean attached) {
        this.view = view;
        this.attached = attached;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public Object intercept(Continuation continuation) {
        return ViewSizeResolvers.create(view, attached).size(continuation);
    }
}
