package app.tracking;

import android.content.Context;

public interface ContentListener {
    /**
     * Only the change callback takes a tag. Content is an untyped Object.
     */
    void onContentChanged(Context context, String tag, Object content);

    void onContentHidden(Context context, Object content);

    void onContentShown(Context context, Object content);
}
