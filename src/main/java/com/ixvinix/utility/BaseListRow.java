/*
 * A Leanback ListRow that also carries an arbitrary data object and an enabled flag. Both can be
 * changed after construction, and the constructor without a flag leaves the row enabled.
 */
package com.ixvinix.utility;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class BaseListRow<T> extends ListRow {
    private Object data;
    /**
     * Defaults to true, so rows built with the three-argument constructor count as enabled.
     */
    private boolean enabled = true;

    public BaseListRow(HeaderItem header, ObjectAdapter adapter, Object data) {
        super(header, adapter);
        setData(data);
    }
    public BaseListRow(HeaderItem header, ObjectAdapter adapter, Object data,
                       boolean enabled) {
        super(header, adapter);
        setData(data);
        setEnabled(enabled);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
