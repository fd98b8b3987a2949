/*
 * Groups a list of season videos with a shell object, both parsed by fromJson from a
 * multiSeasonVideoList object inside the given JSON. Each array entry is handed to the
 * MultiSeasonVideo constructor, and the shell object is handed to the MultiSeasonShell
 * constructor.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiSeasonList implements Serializable {
    /**
     * Both fields stay null when the matching JSON key is absent, so callers must check for null,
     * not just for an empty list.
     */
    public ArrayList<MultiSeasonVideo> multiSeasonVideos = null;
    public MultiSeasonShell multiSeasonShell = null ;

    /**
     * Returns null for null input. Otherwise it returns an instance whose fields reflect whichever
     * keys were present.
     */
    public static MultiSeasonList fromJson(JSONObject contentItem) {
        if(contentItem != null) {
            MultiSeasonList multiSeasonList = new MultiSeasonList();
            try {
                if(!contentItem.isNull("multiSeasonVideoList")){
                    JSONObject multiSeasonVideoList;
                    JSONArray multiSeasonVideo;
                    multiSeasonVideoList = contentItem.getJSONObject("multiSeasonVideoList");
                    if(multiSeasonVideoList != null && !multiSeasonVideoList.isNull("multiSeasonVideo")) {
                        multiSeasonVideo = multiSeasonVideoList.getJSONArray("multiSeasonVideo");
                        // The list is created only when the array key exists. An empty JSON array
                        // therefore gives an empty list, while a missing key leaves the field
                        // null.
                        multiSeasonList.multiSeasonVideos = new ArrayList();
                        for (int i = 0; i < multiSeasonVideo.length(); i++) {
                            JSONObject program = multiSeasonVideo.getJSONObject(i);
                            multiSeasonList.multiSeasonVideos.add(new MultiSeasonVideo(program));
                        }
                    }

                    if(multiSeasonVideoList != null && !multiSeasonVideoList.isNull("multiSeasonShell")){
                        JSONObject multiSeasonShellObj;
                        multiSeasonShellObj = multiSeasonVideoList.getJSONObject("multiSeasonShell");
                        multiSeasonList.multiSeasonShell = new MultiSeasonShell(multiSeasonShellObj);
                    }
                }
            } catch (JSONException e) {
                // A JSONException, such as an array entry that is not an object, is printed, and
                // the partly built list is kept.
                e.printStackTrace();
            }
            return multiSeasonList;
        }
        return null;
    }

}
