/*
 * Holds a download source's id, quality level and status, read by fromJson from a JSON object.
 * Each field defaults to an empty string when its key is absent or null.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSource implements Serializable {
    public String sourceId = "";
    public String qualityLevel = "";
    public String downloadStatus = "";
    
    /**
     * Returns null for a null obj. Otherwise it returns an instance, which may be only partly
     * filled if a JSONException was printed.
     */
    public static DownloadSource fromJson(JSONObject obj) {
	if (obj != null) {
	    DownloadSource downloadSource = new DownloadSource();

	    try {
		downloadSource.sourceId = !obj.isNull("sourceId") ? obj.getString("sourceId") : "";

		downloadSource.qualityLevel = !obj.isNull("qualityLevel") ? obj.getString("qualityLevel") : "";

		downloadSource.downloadStatus = !obj.isNull("downloadStatus") ? obj.getString("downloadStatus") : "";
	    } catch (JSONException e) {
		e.printStackTrace();
	    }

	    return downloadSource;
	}
	return null;
    }
    
    
}
