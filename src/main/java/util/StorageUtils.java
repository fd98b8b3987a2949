package util;

import android.content.Context;
import android.os.Environment;

import com.solnonia.andromedo.core.application.LibApplication;

/**
 * Where the app keeps its own files: the app's private files directory, or the external storage
 * root while no application context exists yet.
 */
public abstract class StorageUtils {
    public static String getRootPath() {
        Context context = LibApplication.getAppContext();
        if (context != null) {
            return context.getFilesDir().getPath();
        }
        return Environment.getExternalStorageDirectory().getPath();
    }
}
