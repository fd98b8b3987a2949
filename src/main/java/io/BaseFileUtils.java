package io;

import java.io.File;

import kotlin.io.FilesKt;

/**
 * File helpers behind FileUtils.
 */
public abstract class BaseFileUtils {

    public static String getFileName(File file) {
        return file.getName();
    }

    /** A relative path is resolved against file; an absolute one is returned as is. */
    public static File resolveFile(File file, String path) {
        return FilesKt.resolve(file, path);
    }
}
