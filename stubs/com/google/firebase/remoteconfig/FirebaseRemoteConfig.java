/* Stand-in for Firebase Remote Config and its server, which this machine can't reach. With no server
   parameters, fetchAndActivate fails with an IOException "server unreachable". A test stands in for
   the server with setServerParameters(Map) (null clears); fetchAndActivate then succeeds and activates
   a copy of them, and getBoolean reads the activated values (false when absent). */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static volatile Map<String, String> server;
    private volatile Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }

    public static void setServerParameters(Map<String, String> parameters) {
        server = parameters == null ? null : new HashMap<>(parameters);
    }

    public Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched = server;
        if (fetched == null) return Tasks.forException(new IOException("server unreachable"));
        active = fetched;
        return Tasks.forResult(true);
    }

    public boolean getBoolean(String key) {
        String value = active.get(key);
        return value != null && value.trim().matches("(?i)true|1|yes|y|on");
    }
}
