/*
 * Converts an integer Android resource id into an android.resource Uri for the app's package,
 * returning null when resourceExists finds no resource for that id; map first narrows any Number
 * to int.
 */
package mapper;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import coil.request.Options;

public final class ResourceIdMapper implements Mapper {
    @Override
    public Object map(Object data, Options request) {
        return mapResourceId(((Number) data).intValue(), request);
    }


    public Uri mapResourceId(int data, Options request) {
        if (!resourceExists(data, request.getContext())) {
            return null;
        }
        return Uri.parse(new StringBuilder().append("android.resource://").append(request.getContext().getPackageName()).append('/').append(data).toString());
    }

    private boolean resourceExists(int resId, Context context) {
        boolean z;
        try {
            String value = context.getResources().getResourceEntryName(resId);
            if (value != null) {
                z = true;
            } else {
                z = false;
            }
            if (z) {
                return true;
            }
            return false;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
