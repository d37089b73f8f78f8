/*
 * Robolectric tests of the first screen: the consent flow inside and outside the GDPR countries,
 * what the analytics, crash-reporting and ad logs show after each choice, the start and back
 * buttons, and the single delayed interstitial after the piano. Counts from Logs.lines are totals
 * since the test began.
 */
package com.tortavio.chickenpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tortavio.chickenpiano.soundgenerator.SoundGeneratorActivity;
import com.tortavio.gdpr_lib.GDPRManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenActivityTest {

    /**
     * Matched as a substring, so it counts banner loads for this unit whatever extras follow.
     */
    private static final String BANNER_LOAD = "banner load ca-app-pub-0000000000000000/1111111111";

    /**
     * setup drives the activity through create, start and resume to visible before returning.
     */
    private static FirstScreenActivity start(Intent intent) {
        return Robolectric.buildActivity(FirstScreenActivity.class, intent).setup().get();
    }

    /** Ticks the given items of the consent dialog and confirms. */
    private static void choose(FirstScreenActivity activity, int... items) {
        // The dialog is shown by a fragment transaction, so pending transactions run and the main
        // looper idles before the tag lookup.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("gdpr_dialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ListView list = dialog.getListView();
        // analytics and crash reports are offered, personalised ads are not
        assertEquals(2, list.getCount());
        for (int item : items) {
            // Item numbers are list positions, here 0 for analytics and 1 for crash reports; each
            // click toggles that box.
            list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled again so whatever the consent listener triggers has run before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void outsideTheEeaConsentIsGivenAtOnceAndTheBannerLoads() {
        // No region qualifier, so the country is expected outside the set: no dialog, and every
        // answer arrives as true.
        FirstScreenActivity activity = start(null);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("gdpr_dialog"));
        // The action bar, which carries the consent menu item, is expected only where GDPR
        // applies.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.adLayout)).getChildCount());
        assertEquals(1, Logs.lines("MobileAds", BANNER_LOAD, "extras {max_ad_content_rating=G}").size());
        assertEquals(1, Logs.lines("Fabric", "Crashlytics disabled=false").size());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void insideTheEeaTheDialogAsksAndTheChoiceIsKeptUntilChangedFromTheMenu() {
        // With DE as the device's country the dialog is up before any choice and no banner has
        // been created yet.
        FirstScreenActivity activity = start(null);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertNull(activity.bannerAd);

        // Ticking only position 0 leaves crash reports false, and personalised ads, never offered,
        // false too, hence Crashlytics disabled and npa=1.
        choose(activity, 0); // analytics on, crash reports off
        assertEquals(1, Logs.lines("Fabric", "Crashlytics disabled=true").size());
        assertEquals(1, Logs.lines("MobileAds", BANNER_LOAD, "npa=1").size());
        activity.startButton.performClick();
        // Two hits because "&ec=open piano" also matches the global tracker's "&ec=open
        // piano_global".
        assertEquals(2, Logs.lines("GoogleAnalytics", "hit", "&ec=open piano").size());

        // A second activity finds the stored choice, so there is no dialog, and start reports it
        // again: the disabled line now counts two.
        FirstScreenActivity again = start(null);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("gdpr_dialog"));
        assertEquals(2, Logs.lines("Fabric", "Crashlytics disabled=true").size());

        RoboMenu menu = new RoboMenu(again);
        again.onCreateOptionsMenu(menu);
        assertTrue(again.onOptionsItemSelected(menu.findItem(R.id.action_gdpr_compliance)));
        choose(again, 1); // analytics off, crash reports on
        assertEquals(1, Logs.lines("Fabric", "Crashlytics disabled=false").size());
        assertFalse(GDPRManager.instance().isAnalyticsAllowed(again));
        // A second banner load, yet still one child view: the layout is expected to hold a single
        // banner.
        assertEquals(1, ((LinearLayout) again.findViewById(R.id.adLayout)).getChildCount());
        assertEquals(2, Logs.lines("MobileAds", BANNER_LOAD).size());
    }

    @Test
    public void startButtonTracksOpensThePianoAndFinishes() {
        FirstScreenActivity activity = start(null);
        activity.startButton.performClick();

        // The trailing comma stops "&ec=open piano," from matching the global hit, which is
        // checked on its own.
        assertEquals(1, Logs.lines("GoogleAnalytics", "hit", "&ea=button click", "&ec=open piano,",
                "&tid=" + ChickenPianoApplication.PROPERTY_ID).size());
        assertEquals(1, Logs.lines("GoogleAnalytics", "hit", "&ec=open piano_global",
                "&tid=" + ChickenPianoApplication.GLOBAL_TRACKING_ID).size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundGeneratorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromThePianoShowsOneInterstitialAfterASecond() {
        SoundGeneratorActivity piano = Robolectric.buildActivity(SoundGeneratorActivity.class).setup().get();
        // Back on the piano is expected to track, finish it and start the first screen with
        // fromKeyboard set.
        piano.onBackPressed();
        assertEquals(1, Logs.lines("GoogleAnalytics", "hit", "&ec=back from piano,").size());
        assertTrue(piano.isFinishing());
        Intent next = shadowOf(piano).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("fromKeyboard", false));

        org.robolectric.android.controller.ActivityController<FirstScreenActivity> controller =
                Robolectric.buildActivity(FirstScreenActivity.class, next).setup();
        assertNotNull(controller.get().bannerAd);
        // Nothing happens before the main looper's clock moves: the interstitial waits a second.
        assertTrue(Logs.lines("MobileAds", "interstitial").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, Logs.lines("MobileAds", "interstitial load ca-app-pub-0000000000000000/0000000000",
                "max_ad_content_rating=G").size());
        assertEquals(1, Logs.lines("MobileAds", "interstitial show").size());

        // Pausing and resuming, then waiting two more seconds, must not show a second
        // interstitial.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, Logs.lines("MobileAds", "interstitial show").size());
    }

    @Test
    public void backFinishesTheFirstScreen() {
        FirstScreenActivity activity = start(null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
