/*
 * Extends MenuEntry with a list of videos, built through the inherited typed factory with the type
 * string "videolist". The XML path hands a videoList child to VideoList.parse and keeps its
 * videos. The JSON path reads the videoList.video array and converts each item with
 * VideoInfo.fromJson, preserving order.
 */
package app.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoListEntry extends MenuEntry {

	/**
	 * Null when no videoList is present.
	 */
	private VideoInfo[] videos = null;
	/**
	 * Neither parser touches count or offset; they change only through their setters.
	 */
	private int count = 0;
	private int offset = 0;

	public void setCount(int count) {
		this.count = count;
	}

    public void setVideos(VideoInfo[] videos) {
        this.videos = videos;
    }

	public int getCount() {
		return count;
	}

    public VideoInfo[] getVideos() {
        return videos;
    }

	public static VideoListEntry parseXml(Node node) {
		VideoListEntry result = null;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			result = (VideoListEntry) fromNodeWithType(node, "videolist");
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); ++i) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					// A repeated videoList child replaces the earlier videos, so the last one
					// wins.
					if (child.getNodeName().equals("videoList")) {
						result.setVideos(VideoList.parse(child).getVideos());
					}
				}
			}
		}
		return result;
	}

    public static VideoListEntry parseJson(JSONObject json) {
        VideoListEntry result = null;
        if (json != null) {
            try {
                result = (VideoListEntry) MenuEntry.fromJsonWithType(json,"videolist");
                if(!json.isNull("videoList")){
                    JSONObject obj = json.getJSONObject("videoList");
                    if(!obj.isNull("video")){
                        JSONArray array = obj.getJSONArray("video");
                        Vector<VideoInfo> temp = new Vector<VideoInfo>();
                        for(int i = 0; i < array.length();i++){
                            temp.add(VideoInfo.fromJson(array.getJSONObject(i)));
                        }   
                        // Assigned only after the loop, so a JSONException in any item leaves
                        // videos null rather than partly filled.
                        result.setVideos(temp.toArray(new VideoInfo[temp.size()]));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

	public void setOffset(int index){
		offset = index;
	}
}
