/*
 * Declares the source for a user's video lists, each returned as a Flow: the filtered personal
 * video list, viewing records, favorites, to-view list and rentals. The nested Defaults helpers
 * fill in omitted arguments and then delegate to the given repository, so a caller can pass only
 * the values it needs.
 */
package api.video;

import app.model.Recommendation;
import app.model.RentalInfo;

import kotlinx.coroutines.flow.Flow;

public interface MyVideoRepository {
    Flow<Recommendation> getMyVideoList(String userId, String token, String platform, String categoryId, String subCategoryId, String q, String ageRate, String isSubVOD, String isNewSubscription, boolean ignoreSubscription);
    Flow<Recommendation> getViewRecord(String userId, String apiName);
    Flow<Recommendation> getFavorite(String userId, String apiName);
    Flow<Recommendation> getToViewList(String userId, String apiName);

    Flow<RentalInfo> getRentalVideoList(String platform);

    /**
     * Each helper reads the int mask bit by bit: a set bit means that argument was omitted, and
     * its default replaces the passed value. A non-null last argument makes the helper throw
     * instead of delegating.
     */
    abstract class Defaults {
        public static Flow getMyVideoList$default(MyVideoRepository videoService, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, boolean z, int i, Object v) {
            if (v != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMyVideoList");
            } else {
                // Bits count from the first parameter, and mask values 1 and 2 are never checked,
                // so userId and token always pass through. Example: mask 4 | 64 = 68 sends
                // platform "AndroidTV" and ageRate "18" and keeps every other passed value; mask
                // 512 forces ignoreSubscription to true.
                return videoService.getMyVideoList(str, str2, (i &  4) != 0 ? "AndroidTV" : str3, (i &  8) != 0 ? "" : str4, (i & 16) != 0 ? "" : str5, (i & 32) != 0 ? "0" : str6, (i & 64) != 0 ? "18" : str7, (i & 128) != 0 ? "N" : str8, (i & 256) != 0 ? "N" : str9, (i & 512) != 0 ? true : z);
            }
        }

        public static Flow getViewRecord$default(MyVideoRepository videoService, String str, String str2, int i, Object v) {
            if (v != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getViewRecord");
            } else {
                // apiName is the second parameter, so mask bit 2 selects its default; getFavorite
                // and getToViewList use the same layout.
                return videoService.getViewRecord(str, (i & 2) != 0 ? "ViewRecord" : str2);
            }
        }

        public static Flow getFavorite(MyVideoRepository videoService, String str, String str2, int i, Object v) {
            if (v != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFavorite");
            } else {
                return videoService.getFavorite(str, (i & 2) != 0 ? "MyFavorite" : str2);
            }
        }

        public static Flow getToViewList(MyVideoRepository videoService, String str, String str2, int i, Object v) {
            if (v != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getToViewList");
            } else {
                return videoService.getToViewList(str, (i & 2) != 0 ? "ToViewList" : str2);
            }
        }

        public static Flow getRentalVideoList(MyVideoRepository videoService, String str, int i, Object v) {
            if (v != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRentalVideoList");
            } else {
                // The platform is the only argument, so mask bit 1 selects the default.
                return videoService.getRentalVideoList((i & 1) != 0 ? "AndroidTV" : str);
            }
        }
    }
}
