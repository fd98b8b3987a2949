/*
 * Keeps one Android Context in a final field set at construction.
 */
package app.context;

import android.content.Context;

public final class ContextHolder {
    private final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
