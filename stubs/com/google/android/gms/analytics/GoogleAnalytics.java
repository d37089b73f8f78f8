// Stand-in for Google Analytics (analytics service, not served here): one per process; makes the
// trackers and holds the app-wide opt-out. Logs under the tag "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

public class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private final Context context;
    boolean appOptOut;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** Reads the tracking id from the string ga_trackingId of the given XML resource. */
    public Tracker newTracker(int configResId) {
        // Only ga_trackingId is read; the real config also applies keys such as ga_anonymizeIp and
        // ga_sampleFrequency.
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable tracker configuration " + configResId, e);
        }
        return newTracker(trackingId);
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }
}
