/*
 * Builds the app's storage directory paths once, when the class loads. Each path is the root from
 * StorageUtils.getRootPath(), the platform separator and a fixed folder name.
 */
package app.analytics;

import util.StorageUtils;
import java.io.File;
import web.urls.ApiUrls;

/** @noinspection ALL*/
public abstract class AppPaths extends ApiUrls {
   public static final String rootDir;
   public static final String exceptionLogDir;
   public static final String imageCacheDir;
   public static final String saveObjectDir;
   static {
      String r = StorageUtils.getRootPath();
      String sep = File.separator;
      rootDir = r + sep + "twmmyvideo";

      // These three paths are built from rootDir, so rootDir must be assigned first.
      exceptionLogDir = rootDir + sep + ".exception_log";
      imageCacheDir = rootDir + sep + "image_cache";
      saveObjectDir = rootDir + sep + "save_object";
   }
}
