package image;

import android.view.View;

/**
 * SizeResolver tied to one View, which also reports whether its padding is subtracted.
 */
public interface ViewSizeResolver extends SizeResolver {
    View getView();

    boolean getSubtractPadding();
}
