/*
 * Checks what GoogleAnalyticsTracker sends, by the hit lines it logs. Every event goes to the app
 * property and, with a _global suffix on category, action and label, to the global one. Both carry
 * the install's user id. Labels of other types become text, and without analytics consent nothing
 * is logged.
 */
package com.tortavio.chickenpiano.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortavio.chickenpiano.ChickenPianoApplication;
import com.tortavio.chickenpiano.FirstScreenActivity;
import com.tortavio.chickenpiano.Logs;
import com.tortavio.gdpr_lib.GDPRManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsTrackerTest {

    @Before
    public void forgetTheCachedUserId() {
        // the id is cached for the life of the process, which a test run shares
        GoogleAnalyticsTracker.userId = null;
    }

    private static FirstScreenActivity firstScreen() {
        return Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
    }

    @Test
    public void anEventGoesToTheAppAndGlobalTrackersWithTheUserId() {
        FirstScreenActivity activity = firstScreen();
        // The id comes from GDPRManager and must be the same on a second call, so the hits can be
        // matched on it.
        String userId = GDPRManager.instance().getUserId(activity).toString();
        assertEquals(userId, GDPRManager.instance().getUserId(activity).toString());

        GoogleAnalyticsTracker.trackEvent(activity, "category", "action", "label");

        // Trailing commas pin the exact value, since "action" alone would also match
        // "action_global".
        assertEquals(1, Logs.lines("GoogleAnalytics", "hit", "&ea=action,", "&ec=category,",
                "&el=label,", "&tid=" + ChickenPianoApplication.PROPERTY_ID, "&uid=" + userId).size());
        assertEquals(1, Logs.lines("GoogleAnalytics", "hit", "&ea=action_global", "&ec=category_global",
                "&el=label_global", "&tid=" + ChickenPianoApplication.GLOBAL_TRACKING_ID, "&uid=" + userId).size());
    }

    @Test
    public void booleanAndIntLabelsAreSentAsText() {
        FirstScreenActivity activity = firstScreen();
        GoogleAnalyticsTracker.trackEvent(activity, "category", "action", true);
        GoogleAnalyticsTracker.trackEvent(activity, "category", "action", 5);

        assertEquals(1, Logs.lines("GoogleAnalytics", "hit", "&el=true,").size());
        assertEquals(1, Logs.lines("GoogleAnalytics", "hit", "&el=5,").size());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void withoutAnalyticsConsentNothingIsSent() {
        // de-rDE with no stored choice: isAnalyticsAllowed returns false until a choice is made,
        // so not even one hit line appears.
        GoogleAnalyticsTracker.trackEvent(firstScreen(), "category", "action", "label");
        assertTrue(Logs.lines("GoogleAnalytics").isEmpty());
    }
}
