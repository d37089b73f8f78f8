package com.tortavio.chickenpiano;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class ChickenPianoApplication extends Application {


    public static final String GLOBAL_TRACKING_ID = "UA-XXXXXXXX-1";

    // Property ID of the app tracker.
    public static final String PROPERTY_ID = "UA-XXXXXXXX-10";

    public HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     *
     * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
     * storing them all in Application object helps ensure that they are created only once per
     * application instance.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
    }


    public ChickenPianoApplication() {
        super();
    }

    /**
     * Synchronized so two threads asking for the same name never both create a tracker. Each name
     * maps to exactly one tracker for the life of the application.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else {
                // Every name other than APP_TRACKER, so GLOBAL_TRACKER, is configured from the XML
                // resource rather than a property ID.
                t = analytics.newTracker(R.xml.global_tracker);
            }
            trackers.put(trackerId, t);
        }

        return trackers.get(trackerId);
    }

    /**
     * Opt-out is set on the shared GoogleAnalytics instance, so it covers both trackers at once.
     */
    synchronized public void setAnalyticsOptOut(boolean value){
        GoogleAnalytics.getInstance(getApplicationContext()).setAppOptOut(value);
    }

}
