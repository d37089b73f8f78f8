// Stand-in for Google Analytics (analytics service, not served here): a hit is the tracker's
// fields with the event's, logged as sent, or dropped while the app is opted out.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new TreeMap<String, String>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setAnonymizeIp(boolean anonymize) {
        fields.put("&aip", anonymize ? "1" : "0");
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        fields.put("&ate", enabled ? "1" : "0");
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(fields);
        hit.putAll(params);
        // Hits are only logged; the real tracker queues them for dispatch to Google Analytics.
        if (analytics.appOptOut) {
            Log.i(GoogleAnalytics.TAG, "dropped (opted out) " + hit);
        } else {
            Log.i(GoogleAnalytics.TAG, "hit " + hit);
        }
    }
}
