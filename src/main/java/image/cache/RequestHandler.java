/*
 * Executes an OkHttp Request and returns its Response directly to the caller.
 */
package image.cache;

import okhttp3.Request;
import okhttp3.Response;

public interface RequestHandler {
    Response execute(Request request);
}
