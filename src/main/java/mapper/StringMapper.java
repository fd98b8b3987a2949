package mapper;

import android.net.Uri;

import coil.request.j;

public final class StringMapper implements Mapper {
    @Override
    public Object map(Object data, j request) {
        return mapString((String) data, request);
    }


    public Uri mapString(String data, j request) {
        // Uri.parse does not validate, so any string, even an empty one, gives a Uri.
        return Uri.parse(data);
    }
}
