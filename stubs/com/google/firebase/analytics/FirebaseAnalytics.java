// Stand-in for Firebase Analytics (analytics service, not served here): logs each event under the
// tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

/**
 * Publicly constructible; the real class is obtained through getInstance.
 */
public class FirebaseAnalytics {
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<String, Object>();
        for (String key : params.keySet()) {
            values.put(key, params.get(key));
        }
        Log.i("FirebaseAnalytics", "event " + name + " " + values);
    }

    public static class Event {
        public static final String SELECT_ITEM = "select_item";
    }
}
