/*
 * Converts OkHttp HttpUrl request data to its string form; map casts its argument, so any other
 * type throws ClassCastException.
 */
package mapper;

import coil.request.Options;

import okhttp3.HttpUrl;

public final class HttpUrlMapper implements Mapper {
    @Override
    public Object map(Object data, Options request) {
        return mapUrl((HttpUrl) data, request);
    }


    public String mapUrl(HttpUrl data, Options request) {
        return data.toString();
    }
}
