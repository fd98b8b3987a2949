/*
 * Callback that receives a view group id, view id, event key and payload.
 */
package app.listener;

public interface ActionCallback {
    void actionPerformed(int viewGroupId, int viewId, int eventKey, Object object);
}
