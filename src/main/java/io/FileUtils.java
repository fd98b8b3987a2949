/*
 * Exposes getFileName and resolveFile by passing them straight to the BaseFileUtils static methods
 * of the same name.
 */
package io;

import java.io.File;

public abstract class FileUtils extends BaseFileUtils {
   public static String getFileName(File file) {
      return BaseFileUtils.getFileName(file);
   }

   public static File resolveFile(File file, String path) {
      return BaseFileUtils.resolveFile(file, path);
   }
}
