/*
 * Maps a JSON object of video metadata into public string fields, string arrays, and nested
 * category and still-image arrays. Each scalar key is read behind an isNull check, so a missing or
 * null key becomes "", while lists stay null when absent. All reads run inside one try block. The
 * first JSONException therefore ends parsing, and the partly filled object is still returned with
 * later fields at their defaults.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetail implements Serializable {
    public String id = "";
    public String videoTitle = "";
    public String seriesType = "";
    public String subTitle = "";
    public String movieLength = "";
    public String movieLengthDesc = "";
    public String isHd = "";
    public String videoDesc = "";
    public String hasTrailer = "";
    public String trailerUrl = "";
    public String trailerUrl2 = "";
    public String trailerUrl3 = "";
    public String publishDate = "";
    public String issuer = "";
    public String hasPlayRight = "";
    public String mainCategoryDesc = "";
    public String gradeCode = "";
    public String gradeCodeDesc = "";
    /**
     * The actor and director name arrays are null both when the list is missing and when it is
     * empty.
     */
    public String[] actorChtNames = null;
    public String[] directorChtNames = null;
    public Category[] subCategories = null;
    public String mainStill = "";
    /**
     * Seven fixed slots: index 0 holds videoPic01, up to index 6 holding videoPic07. Entries stay
     * null until parse assigns them.
     */
    public String[] videoPics = new String[7];
    public StillUrls[] stillImages = null; 
    
    public static VideoDetail parse(final JSONObject item) {
        if (item != null) {
            VideoDetail ret = new VideoDetail();
            try {
                ret.id = (item.isNull("id") ? "" : item.getString("id"));
                ret.videoTitle = (item.isNull("videoTitle") ? "" : item.getString("videoTitle"));
                ret.seriesType = (item.isNull("seriesType") ? "" : item.getString("seriesType"));
                ret.subTitle = (item.isNull("subTitle") ? "" : item.getString("subTitle"));
                ret.movieLength = (item.isNull("movieLength") ? "" : item.getString("movieLength"));
                ret.movieLengthDesc = (item.isNull("movieLengthDesc") ? "" : item.getString("movieLengthDesc"));
                // The JSON key is isHD in capitals, stored in isHd.
                ret.isHd = (item.isNull("isHD") ? "" : item.getString("isHD"));
                ret.videoDesc = (item.isNull("videoDesc") ? "" : item.getString("videoDesc"));
                ret.hasTrailer = (item.isNull("hasTrailer") ? "" : item.getString("hasTrailer"));
                ret.trailerUrl = (item.isNull("trailerUrl") ? "" : item.getString("trailerUrl"));
                ret.trailerUrl2 = (item.isNull("trailerUrl2") ? "" : item.getString("trailerUrl2"));
                ret.trailerUrl3 = (item.isNull("trailerUrl3") ? "" : item.getString("trailerUrl3"));
                ret.publishDate = (item.isNull("publishDate") ? "" : item.getString("publishDate"));
                ret.issuer = (item.isNull("issuer") ? "" : item.getString("issuer"));
                ret.mainCategoryDesc = (item.isNull("mainCategoryDesc") ? "" : item.getString("mainCategoryDesc"));
                ret.gradeCode = (item.isNull("gradeCode") ? "" : item.getString("gradeCode"));
                ret.gradeCodeDesc = (item.isNull("gradeCodeDesc") ? "" : item.getString("gradeCodeDesc"));
                ret.videoPics[0] = (item.isNull("videoPic01") ? "" : item.getString("videoPic01"));
                ret.videoPics[1] = (item.isNull("videoPic02") ? "" : item.getString("videoPic02"));
                ret.videoPics[2] = (item.isNull("videoPic03") ? "" : item.getString("videoPic03"));
                ret.videoPics[3] = (item.isNull("videoPic04") ? "" : item.getString("videoPic04"));
                ret.videoPics[4] = (item.isNull("videoPic05") ? "" : item.getString("videoPic05"));
                ret.videoPics[5] = (item.isNull("videoPic06") ? "" : item.getString("videoPic06"));
                ret.videoPics[6] = (item.isNull("videoPic07") ? "" : item.getString("videoPic07"));
                // Both the wrapper object actorChtList and its inner actorChtName array must be
                // present. If actorChtList holds a non-object value, getJSONObject throws, and
                // every field read after this point keeps its default.
                if (!item.isNull("actorChtList") && !item.getJSONObject("actorChtList").isNull("actorChtName")) {
                    JSONArray arrays = item.getJSONObject("actorChtList").getJSONArray("actorChtName");
                    // An empty array leaves actorChtNames null rather than a zero-length array, so
                    // callers test for null only.
                    if (arrays.length() != 0) {
                        ret.actorChtNames = new String[arrays.length()];
                        for (int i=0; i<arrays.length(); ++i) {
                            ret.actorChtNames[i] = arrays.getString(i);
                        }
                    }
                }
                if (!item.isNull("directorChtList") && !item.getJSONObject("directorChtList").isNull("directorChtName")) {
                    JSONArray arrays = item.getJSONObject("directorChtList").getJSONArray("directorChtName");
                    if (arrays.length() != 0) {
                        ret.directorChtNames = new String[arrays.length()];
                        for (int i=0; i<arrays.length(); ++i) {
                            ret.directorChtNames[i] = arrays.getString(i);
                        }
                    }
                }
                // Unlike the name lists, an empty category array gives a zero-length array, not
                // null. Each entry is passed to Category.parseJson, and a non-object entry throws
                // and ends parsing.
                if (!item.isNull("subCategoryList") && !item.getJSONObject("subCategoryList").isNull("category")) {
                    JSONArray arrays = item.getJSONObject("subCategoryList").getJSONArray("category");
                    Vector<Category> vecCategory = new Vector<Category>();
                    for (int i=0; i<arrays.length(); ++i) {
                        vecCategory.add(Category.parseJson(arrays.getJSONObject(i)));
                    }
                    ret.subCategories = vecCategory.toArray(new Category[vecCategory.size()]);
                }
                // mainStill and hasPlayRight are read after the lists, so a malformed list earlier
                // leaves both as "".
                ret.mainStill = (item.isNull("mainStill") ? "" : item.getString("mainStill"));
                ret.hasPlayRight = (item.isNull("hasPlayRight") ? "" : item.getString("hasPlayRight"));
                // Still images follow the same pattern as categories, each entry built by
                // StillUrls.fromJson, and an empty array gives a zero-length result.
                if (!item.isNull("stillImageList") && !item.getJSONObject("stillImageList").isNull("stillImage")) {
                    JSONArray arrays = item.getJSONObject("stillImageList").getJSONArray("stillImage");
                    Vector<StillUrls> vecStillUrls = new Vector<StillUrls>();
                    for (int i=0; i<arrays.length(); ++i) {
                        vecStillUrls.add(StillUrls.fromJson(arrays.getJSONObject(i)));
                    }
                    ret.stillImages = vecStillUrls.toArray(new StillUrls[vecStillUrls.size()]);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return ret;
        }
        return null;
    }
}
