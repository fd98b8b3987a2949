package app.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches views looked up by id so findViewById runs once per id.
 */
public class ViewCache {
    private final SparseArray viewMap;

    public ViewCache() {
        this.viewMap = new SparseArray();
    }

    /**
     * A null lookup result is stored but reads back the same as a miss, so a missing id is
     * searched again on every call.
     */
    public View findCachedView(View parent, int id) {
        View view = (View) this.viewMap.get(id, (Object) null);
        if (view == null) {
            view = parent.findViewById(id);
            this.viewMap.put(id, view);
        }

        return view;
    }
}
