/*
 * Parses string request data into an Android Uri with Uri.parse; map casts its argument to String.
 */
package mapper;

import android.net.Uri;

import coil.request.Options;

public final class StringMapper implements Mapper {
    @Override
    public Object map(Object data, Options request) {
        return mapString((String) data, request);
    }


    public Uri mapString(String data, Options request) {
        return Uri.parse(data);
    }
}
