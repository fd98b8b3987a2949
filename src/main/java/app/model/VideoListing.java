/*
 * Assembles a video listing from JSON in this order: UI wording notices, display wording, an
 * optional series header parsed by VideoDetail.parse, the list of videos, and purchase options.
 * All steps run in one try block, so a JSON error stops at the failing step and later parts keep
 * their defaults. A null input returns null.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListing implements Serializable {
    public Notice[] uiWordings = null;
    public VideoDetail seriesContent = null;
    public VideoInfo[] videos = null;
    public PurchaseDetail[] purchaseInfos = null;
    /**
     * Stays null until parse reaches the dispWording step. After that it is a string, "" when the
     * key is missing.
     */
    public String dispWording = null;
    
    public static VideoListing parse(final JSONObject item) {
        if (item != null) {
            VideoListing ret = new VideoListing();
            try {
                // If this first list fails, dispWording stays null and nothing else is filled.
                if (!item.isNull("UIWordingList") && !item.getJSONObject("UIWordingList").isNull("UIWording")) {
                    JSONArray arrays = item.getJSONObject("UIWordingList").getJSONArray("UIWording");
                    Vector<Notice> vecNotices = new Vector<Notice>();
                    for (int i=0; i<arrays.length(); ++i) {
                        vecNotices.add(Notice.fromJson(arrays.getJSONObject(i)));
                    }
                    ret.uiWordings = vecNotices.toArray(new Notice[vecNotices.size()]);
                }
                ret.dispWording = (item.isNull("dispWording") ? "" : item.getString("dispWording"));
                if (!item.isNull("seriesType2Content")) {
                    // VideoDetail.parse catches its own JSON errors. A malformed series object
                    // therefore yields a partly filled detail without stopping the rest of this
                    // listing.
                    ret.seriesContent = VideoDetail.parse(item.getJSONObject("seriesType2Content"));
                }
                if (!item.isNull("videoList") && !item.getJSONObject("videoList").isNull("video")) {
                    JSONArray arrays = item.getJSONObject("videoList").getJSONArray("video");
                    Vector<VideoInfo> vecVideoInfo = new Vector<VideoInfo>();
                    for (int i=0; i<arrays.length(); ++i) {
                        // Each video entry must be an object. A non-object throws and leaves
                        // videos and purchaseInfos null.
                        vecVideoInfo.add(VideoInfo.fromJson(arrays.getJSONObject(i)));
                    }
                    ret.videos = vecVideoInfo.toArray(new VideoInfo[vecVideoInfo.size()]);
                }
                if (!item.isNull("purchaseInfoList") && !item.getJSONObject("purchaseInfoList").isNull("purchaseInfo")) {
                    JSONArray arrays = item.getJSONObject("purchaseInfoList").getJSONArray("purchaseInfo");
                    Vector<PurchaseDetail> vecPurchaseDetails = new Vector<PurchaseDetail>();
                    for (int i=0; i<arrays.length(); ++i) {
                        vecPurchaseDetails.add(PurchaseDetail.fromJson(arrays.getJSONObject(i)));
                    }
                    ret.purchaseInfos = vecPurchaseDetails.toArray(new PurchaseDetail[vecPurchaseDetails.size()]);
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
