/* Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served by any
 * registry): only the members the launcher (newTwm) calls. A fetch reads the project's parameter
 * values from the Remote Config server (here the stand-in backend's RemoteConfig answer, under the
 * server's own name) within the fetch timeout, and activates them; a key with no value reads as the
 * library's static default for its type (an empty string). */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static final String FETCH_URL = "https://firebaseremoteconfig.googleapis.com/v1/RemoteConfig.json";
    private static final Executor fetcher = Executors.newSingleThreadExecutor();

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Fetches the values and activates them: true when they differ from the active ones; fails when the server can't be reached. */
    public Task<Boolean> fetchAndActivate() {
        int timeout = (int) settings.getFetchTimeoutInSeconds() * 1000;
        return Tasks.call(fetcher, () -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(FETCH_URL).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            Map<String, String> fetched = new HashMap<>();
            try (InputStream in = connection.getInputStream()) {
                JSONObject entries = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("entries");
                for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fetched.put(key, entries.getString(key));
                }
            }
            boolean changed = !fetched.equals(active);
            active = fetched;
            return changed;
        });
    }

    public String getString(String key) {
        return active.getOrDefault(key, DEFAULT_VALUE_FOR_STRING);
    }
}
