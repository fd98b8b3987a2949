package tracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameters of an analytics hit about one screen ("cd", the screen name).
 */
public class EventBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    public static EventBuilder of(String screenName) {
        EventBuilder builder = new EventBuilder();
        builder.params.put("cd", screenName);
        return builder;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(params);
    }
}
