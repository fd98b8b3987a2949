/*
 * Holds playback permission data for one item, namely purchase state, right flag, login need,
 * right type, download sources and DRM schemes, and fills it from a JSON object in fromJson. All
 * fields are public. They default to "" except needLogin, which defaults to "Y" both on the field
 * and when its key is absent, and the two arrays, which stay null unless their lists are present.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayRight implements Serializable{

    public PlayRight(){

    }

    public String prePurchaseStatus = "";
    /**
     * Kept as the raw string, unlike ChannelV2, which turns its hasPlayRight into a boolean.
     */
    public String hasPlayRight = "";
    public String needLogin = "Y";            // : 是否需要登入
    public String playRightType = "";
    /**
     * Null until a sourceList with a source array is parsed.
     */
    public DownloadSource[] sources;   //播放來源
    public DrmInfo[] drmInfos;

    /**
     * One entry per drmInfo object, of which only drmScheme is read.
     */
    public static class DrmInfo implements Serializable {
        public String drmScheme = "";
    }


    /**
     * A null argument gives the all-default object. A JSONException stops the remaining steps,
     * leaves later fields at their defaults and is only printed.
     */
    public static PlayRight fromJson(JSONObject jsonPlayRight) {
        PlayRight playRight = new PlayRight();
        try {
            if( jsonPlayRight != null ){
                playRight.prePurchaseStatus = ( !jsonPlayRight.isNull( "prePurchaseStatus") )?
                        jsonPlayRight.getString( "prePurchaseStatus" ) : "";
                playRight.hasPlayRight = ( !jsonPlayRight.isNull( "hasPlayRight") )?
                        jsonPlayRight.getString( "hasPlayRight" ) : "";
                // A missing or null needLogin stays "Y".
                playRight.needLogin = ( !jsonPlayRight.isNull( "needLogin") )?
                        jsonPlayRight.getString( "needLogin" ) : "Y";
                playRight.playRightType = ( !jsonPlayRight.isNull( "playRightType") )?
                        jsonPlayRight.getString( "playRightType" ) : "";
                // Needs sourceList to be an object holding a source array. A single source object
                // makes getJSONArray throw, so drmInfos is then left null.
                if( !jsonPlayRight.isNull( "sourceList" ) && !jsonPlayRight.getJSONObject("sourceList").isNull("source")){
                    JSONArray jacn = jsonPlayRight.getJSONObject("sourceList").getJSONArray("source");
                    Vector<DownloadSource> sourceVec = new Vector<DownloadSource>();

                    for (int i2=0; i2<jacn.length(); ++i2){
                        sourceVec.add(DownloadSource.fromJson(jacn.getJSONObject(i2)));
                    }
                    playRight.sources = sourceVec.toArray(new DownloadSource[sourceVec.size()]);
                }
                if( !jsonPlayRight.isNull( "drmInfoList" ) && !jsonPlayRight.getJSONObject("drmInfoList").isNull("drmInfo")){
                    JSONArray drms = jsonPlayRight.getJSONObject("drmInfoList").getJSONArray("drmInfo");
                    // The array is sized before filling. If element i is not an object, the throw
                    // leaves slot i holding a DrmInfo with an empty scheme and later slots null.
                    playRight.drmInfos = new DrmInfo[drms.length()];
                    for (int i2=0; i2<drms.length(); ++i2){
                        playRight.drmInfos[i2] = new DrmInfo();
                        // optString falls back to "" when drmScheme is missing.
                        playRight.drmInfos[i2].drmScheme = drms.getJSONObject(i2).optString("drmScheme", "");
                    }
                }
            }
        }catch( JSONException e){
            e.printStackTrace();
        }

        return playRight;
    }
}
