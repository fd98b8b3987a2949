/*
 * Callback pair that hands over an untyped item with a context, on success or on connection error.
 */
package app.tracking;

import android.content.Context;

public interface ItemListener {
    void onSuccess(Context context, Object item);

    void onConnectionError(Context context, Object item);
}
