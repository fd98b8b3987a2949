package app.tracking;

import android.content.Context;

public interface ItemListener {
    /**
     * Items arrive as plain Object, and implementations must cast them.
     */
    void onItemSelected(Context context, Object item);

    void onItemDeselected(Context context, Object item);
}
