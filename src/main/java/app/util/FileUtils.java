package app.util;

import java.io.File;

public class FileUtils {

    /**
     * Creates the directory and its missing parents; an existing directory is left as it is.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
