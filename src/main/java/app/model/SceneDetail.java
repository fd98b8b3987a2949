/*
 * Turns a JSON object describing one scene into an index, a choice position and duration, and an
 * array of sub-scene choices built by SceneChoice.fromJson. A null input returns null. A JSON
 * error stops parsing, but what was filled so far is still returned.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneDetail implements Serializable {
    public int sceneIndex = 0;
    /**
     * -1 marks a choice position or duration that was absent or null in the JSON.
     */
    public int choicePosition = -1;
    public int choiceDuration = -1;
    public SceneChoice[] subScenes = null;
    
    public static SceneDetail parse(final JSONObject item) {
        if (item != null) {
            SceneDetail ret = new SceneDetail();
            try {
                ret.sceneIndex = ((!item.isNull("sceneIndex")) ? item.getInt("sceneIndex") : 0);
                // The key is read exactly as spelled, choicePosision, which differs from the field
                // name.
                ret.choicePosition = ((!item.isNull("choicePosision")) ? item.getInt("choicePosision") : -1);
                ret.choiceDuration = ((!item.isNull("choiceDuration")) ? item.getInt("choiceDuration") : -1);
                if (!item.isNull("subSceneList") && !item.getJSONObject("subSceneList").isNull("subSceneData")) {
                    JSONArray arrays = item.getJSONObject("subSceneList").getJSONArray("subSceneData");
                    Vector<SceneChoice> vecSceneChoices = new Vector<SceneChoice>();
                    for (int i=0; i<arrays.length(); ++i) {
                        // Entries that are not JSON objects are skipped, so subScenes can be
                        // shorter than the array. For example, [obj, 5, obj] gives two choices.
                        if(arrays.optJSONObject(i) != null) {
                            vecSceneChoices.add(SceneChoice.fromJson(arrays.getJSONObject(i)));
                        }
                    }
                    ret.subScenes = vecSceneChoices.toArray(new SceneChoice[vecSceneChoices.size()]);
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
