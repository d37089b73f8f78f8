/*
 * Checks MainActivityKotlin's ads and analytics through the logged lines: the npa extra of the
 * starting intent must reach both the banner and the interstitial requests, and without it every
 * request stays personalised.
 */
package com.tortavio.chickenpiano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tortavio.chickenpiano.Logs;
import com.tortavio.chickenpiano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityKotlinTest {

    private static final String INTERSTITIAL = "/6499/example/interstitial";

    @Test
    public void npaScreenLoadsItsAdsAndShowsTheInterstitialOnClick() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityKotlin.class)
                .putExtra("npa", true);
        MainActivityKotlin activity = Robolectric.buildActivity(MainActivityKotlin.class, intent).setup().get();
        // Idled so work posted to the main thread during setup has run before the lines are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Logs.lines("MobileAds", "banner load", "max_ad_content_rating=G, npa=1").size());
        assertEquals(1, Logs.lines("MobileAds", "interstitial load " + INTERSTITIAL, "npa=1").size());
        assertEquals(1, Logs.lines("FirebaseAnalytics", "event select_item {key=something}").size());

        // The interstitial has reported loaded by now, so the click shows it rather than only
        // running the callback.
        activity.findViewById(R.id.interButton).performClick();
        assertEquals(1, Logs.lines("MobileAds", "interstitial show " + INTERSTITIAL).size());
    }

    @Test
    public void withoutTheExtraTheAdsArePersonalised() {
        Robolectric.buildActivity(MainActivityKotlin.class).setup();
        assertEquals(1, Logs.lines("MobileAds", "banner load", "extras {max_ad_content_rating=G}").size());
        // With npa as the only part, any MobileAds line mentioning it fails the test,
        // interstitials included.
        assertTrue(Logs.lines("MobileAds", "npa").isEmpty());
    }
}
