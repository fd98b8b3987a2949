package app.tracking;

import android.content.Context;

public interface ContentListener {
    /**
     * Only the failure callback takes a tag. Content is an untyped Object.
     */
    void onFailure(Context context, String tag, Object content);

    void onConnectionError(Context context, Object content);

    void onSuccess(Context context, Object content);
}
