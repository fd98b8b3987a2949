package image;

import android.view.View;

import coil.size.ViewSizeResolvers;

import kotlin.coroutines.Continuation;

/**
 * ViewSizeResolver whose size is the view's measured size; subtractPadding is passed to coil, and
 * coil suspends until the view is laid out.
 */
final class RealViewSizeResolver implements ViewSizeResolver {
    private final View view;
    private final boolean subtractPadding;

    RealViewSizeResolver(View view, boolean subtractPadding) {
        this.view = view;
        this.subtractPadding = subtractPadding;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean getSubtractPadding() {
        return subtractPadding;
    }

    @Override
    public Object size(Continuation continuation) {
        return ViewSizeResolvers.create(view, subtractPadding).size(continuation);
    }
}
