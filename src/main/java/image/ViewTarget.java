package image;

import android.view.View;

/**
 * Interceptor tied to one View, which also reports an attached state.
 */
public interface ViewTarget extends Interceptor {
    View getView();

    boolean isAttached();
}
