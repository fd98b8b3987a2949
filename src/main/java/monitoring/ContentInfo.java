package monitoring;

import java.util.HashMap;
import java.util.Map;

/**
 * Content metadata of one monitoring session: what is played, by whom and how.
 */
public class ContentInfo {

    public enum StreamType {
        UNKNOWN, LIVE, VOD
    }

    public String applicationName;
    public String viewerId;
    public String assetName;
    public String resource;
    public String streamUrl;
    public StreamType streamType = StreamType.UNKNOWN;
    /** In seconds; -1 when unknown. */
    public int duration = -1;
    /** -1 when unknown. */
    public int frameRate = -1;
    public Map<String, String> custom;

    public ContentInfo() {
    }

    /** Copies every field; the custom map is copied too. */
    public ContentInfo(ContentInfo other) {
        applicationName = other.applicationName;
        viewerId = other.viewerId;
        assetName = other.assetName;
        resource = other.resource;
        streamUrl = other.streamUrl;
        streamType = other.streamType;
        duration = other.duration;
        frameRate = other.frameRate;
        custom = other.custom != null ? new HashMap<>(other.custom) : null;
    }
}
