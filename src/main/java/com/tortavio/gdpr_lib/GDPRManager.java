/*
 * start checks needGDPR and the stored chosen flag, then either shows GDPRDialog, keeping the
 * listener in the singleton, or reports the current answers at once. The dialog's confirm calls
 * choose, which writes the answers with chosen set and reports them to that kept listener. The
 * answers and the install id live in one SharedPreferences file.
 */
package com.tortavio.gdpr_lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * The consent library. GDPR applies where the device's country (the network's, else the SIM's,
 * else the locale's) is in the EEA or the UK. There the user's choice, made in GDPRDialog, is kept
 * in SharedPreferences; elsewhere consent counts as given.
 *
 * The four flags of start and showDialog: offerAnalytics, offerCrashlytics and
 * offerPersonalizedAds say which choices the dialog offers (a choice not offered is not given);
 * cancelable says whether the dialog may be closed without a choice, in which case nothing is
 * stored and the dialog shows again at the next start.
 */
public class GDPRManager {

    public interface GDPRListener {
        void onConsentChange(boolean analyticsAllowed, boolean crashlyticsAllowed, boolean adPersonalized);
    }

    private static final String PREFERENCES = "gdpr";
    private static final String KEY_CHOSEN = "chosen";
    private static final String KEY_ANALYTICS = "analytics";
    private static final String KEY_CRASHLYTICS = "crashlytics";
    private static final String KEY_PERSONALIZED_ADS = "personalized_ads";
    private static final String KEY_USER_ID = "user_id";
    private static final Set<String> GDPR_COUNTRIES = new HashSet<String>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it",
            "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "is", "li", "no",
            "gb"));

    /**
     * Created lazily by instance(), whose lock keeps two threads from making two managers; its one
     * listener field is shared by all callers.
     */
    private static GDPRManager instance;

    /**
     * Set by showDialog and replaced by each later call; choose reports only to the latest one.
     */
    private GDPRListener listener;

    public static synchronized GDPRManager instance() {
        if (instance == null) {
            instance = new GDPRManager();
        }
        return instance;
    }

    public boolean needGDPR(Context context) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getNetworkCountryIso();
            // Example: network code "" and SIM code "de" gives "de", which is in the set.
            if (country == null || country.isEmpty()) {
                country = telephony.getSimCountryIso();
            }
        }
        if (country == null || country.isEmpty()) {
            // Last resort is the first configured locale; a locale without a country gives "",
            // which is not in the set.
            country = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).getCountry();
        }
        return GDPR_COUNTRIES.contains(country.toLowerCase(Locale.ROOT));
    }

    /**
     * Shows the consent dialog where GDPR applies and no choice is stored yet; else tells the
     * listener at once.
     */
    public void start(Context context, FragmentManager fragmentManager, boolean offerAnalytics,
                      boolean offerCrashlytics, boolean offerPersonalizedAds, boolean cancelable,
                      GDPRListener listener) {
        // A stored choice, even one refusing everything, skips the dialog from then on; only a
        // direct showDialog asks again.
        if (needGDPR(context) && !preferences(context).getBoolean(KEY_CHOSEN, false)) {
            showDialog(fragmentManager, offerAnalytics, offerCrashlytics, offerPersonalizedAds,
                    cancelable, listener);
        } else {
            // Crash reporting has no public getter, so allowed is called directly; where GDPR
            // doesn't apply all three are true.
            listener.onConsentChange(isAnalyticsAllowed(context), allowed(context, KEY_CRASHLYTICS),
                    isPersonalizedAds(context));
        }
    }

    public void showDialog(FragmentManager fragmentManager, boolean offerAnalytics,
                           boolean offerCrashlytics, boolean offerPersonalizedAds,
                           boolean cancelable, GDPRListener listener) {
        // Stored before the dialog shows, since its confirm reaches this manager through
        // instance() and needs the listener there.
        this.listener = listener;
        GDPRDialog.newInstance(offerAnalytics, offerCrashlytics, offerPersonalizedAds, cancelable)
                .show(fragmentManager, GDPRDialog.TAG);
    }

    public boolean isAnalyticsAllowed(Context context) {
        return allowed(context, KEY_ANALYTICS);
    }

    public boolean isPersonalizedAds(Context context) {
        return allowed(context, KEY_PERSONALIZED_ADS);
    }

    /** One id per install, made at the first call and kept. */
    public synchronized UUID getUserId(Context context) {
        SharedPreferences preferences = preferences(context);
        String id = preferences.getString(KEY_USER_ID, null);
        // Only the first call finds no id; the method lock keeps two concurrent first calls from
        // storing two different ones.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_USER_ID, id).apply();
        }
        return UUID.fromString(id);
    }

    /** Stores the choice confirmed in the dialog and reports it to the listener. */
    void choose(Context context, boolean analytics, boolean crashlytics, boolean personalizedAds) {
        // Writes chosen together with the three answers in one edit, so start never finds chosen
        // set without the answers.
        preferences(context).edit()
                .putBoolean(KEY_CHOSEN, true)
                .putBoolean(KEY_ANALYTICS, analytics)
                .putBoolean(KEY_CRASHLYTICS, crashlytics)
                .putBoolean(KEY_PERSONALIZED_ADS, personalizedAds)
                .apply();
        // Null when no dialog has been shown through showDialog on this manager; the choice is
        // then stored but not reported.
        if (listener != null) {
            listener.onConsentChange(analytics, crashlytics, personalizedAds);
        }
    }

    /** The stored choice; before one is made, given only where GDPR does not apply. */
    private boolean allowed(Context context, String key) {
        SharedPreferences preferences = preferences(context);
        // Example: inside the EEA with nothing stored every answer is false; after choose(true,
        // false, false) analytics is true and the others false, wherever the device is.
        if (preferences.getBoolean(KEY_CHOSEN, false)) {
            return preferences.getBoolean(key, false);
        }
        return !needGDPR(context);
    }

    private SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
