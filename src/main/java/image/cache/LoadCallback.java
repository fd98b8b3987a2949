/*
 * Completion callback: onSuccess with no result, or onFailure carrying the exception.
 */
package image.cache;

public interface LoadCallback {
    void onSuccess();
    void onFailure(Exception e);
}
