package com.tortavio.chickenpiano.analytics;

import android.app.Activity;

import com.tortavio.chickenpiano.ChickenPianoApplication;
import com.tortavio.gdpr_lib.GDPRManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends each event to both the app tracker and the global tracker, but only when analytics consent
 * is given. Otherwise the call does nothing.
 */
public class GoogleAnalyticsTracker {

    public static final String CATEGORY_OPEN_PIANO = "open piano";
    public static final String CATEGORY_CHANGE_SOUND = "change sound";
    public static final String CATEGORY_BACK_FROM_PIANO = "back from piano";
    // piano screen
    public static final String EVENT_SHAKE = "shake";
    public static final String LABEL_SHAKE = "shake";

    // first screen
    public static final String EVENT_BUTTON_CLICK = "button click";
    public static final String LABEL_BUTTON_CLICK = "button click";
    public static String userId = null;

    /**
     * Function for tracking events.
     */
    public static void trackEvent(Activity activity,
                                  String category,
                                  String action,
                                  boolean label){
        // A boolean label is sent as "true" or "false".
        GoogleAnalyticsTracker.trackEvent(activity, category, action, String.valueOf(label));
    }

    public static void trackEvent(Activity activity,
                                  String category,
                                  String action,
                                  int label){
        // An int label is sent as its decimal text, for example 5 becomes "5".
        GoogleAnalyticsTracker.trackEvent(activity, category, action, String.valueOf(label));
    }

    public static void trackEvent(Activity activity,
                                  String category,
                                  String action,
                                  String label) {

        // check if user has agreed to track analytics
        if(GDPRManager.instance().isAnalyticsAllowed(activity.getApplicationContext())) {
            // get the user  id if first time
            if (userId == null) {
                // Cached in a static field for the life of the process, so a later change of the
                // GDPR user id is not picked up until the process restarts.
                userId = GDPRManager.instance().getUserId(activity.getApplicationContext()).toString();
            }
            // Get tracker.
            Tracker appTracker = ((ChickenPianoApplication) activity.getApplication()).getTracker(
                    ChickenPianoApplication.TrackerName.APP_TRACKER);
            // "&uid" is the Measurement Protocol user ID field. It is set on every call because
            // the tracker is shared.
            appTracker.set("&uid", userId);
            appTracker.setAnonymizeIp(true);   // This tells the tracker to anonymize the user's IP addresses.
            appTracker.enableAdvertisingIdCollection(true); // This tells the tracker to track Advertising IDs.
            // Build and send an Event.
            appTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());


            // Get tracker.
            Tracker globalTracker = ((ChickenPianoApplication) activity.getApplication()).getTracker(
                    ChickenPianoApplication.TrackerName.GLOBAL_TRACKER);
            globalTracker.set("&uid", userId);
            globalTracker.setAnonymizeIp(true);   // This tells the tracker to anonymize the user's IP addresses.
            globalTracker.enableAdvertisingIdCollection(true); // This tells the tracker to track Advertising IDs.

            // Build and send an Event.
            globalTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category + "_global")
                    .setAction(action + "_global")
                    .setLabel(label + "_global")
                    .build());
        }
    }
}
