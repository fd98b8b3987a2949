package mapper;

import coil.request.j;

import okhttp3.HttpUrl;

public final class HttpUrlMapper implements Mapper {
    @Override
    public Object map(Object data, j request) {
        // Sends the URL on as its full string form.
        return mapUrl((HttpUrl) data, request);
    }


    public String mapUrl(HttpUrl data, j request) {
        return data.toString();
    }
}
