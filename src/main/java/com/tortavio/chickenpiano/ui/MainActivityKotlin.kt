/*
 * Sets up the main screen. It reads an "npa" flag from the launching intent, inflates the layout,
 * starts a banner ad and an interstitial ad, and logs one analytics event. The flag is read first
 * so that both ad wrappers receive it, and the interstitial is loaded when the screen is created
 * but shown only when the button is tapped.
 */
package com.tortavio.chickenpiano.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.tortavio.chickenpiano.R
import com.tortavio.chickenpiano.ui.ads.DbdBannerAd
import com.tortavio.chickenpiano.ui.ads.DbdInterAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

class MainActivityKotlin : AppCompatActivity() {

    /**
     * Defaults to false and keeps that value when the intent has no "npa" extra.
     */
    private var npa: Boolean = false

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var firebaseCrashlytics: FirebaseCrashlytics

    private lateinit var dbdBannerAd: DbdBannerAd
    private lateinit var dbdInterAd: DbdInterAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before startAds, because both ad wrappers are built from npa.
        npa = intent.getBooleanExtra("npa",false)

        // The layout must be set before startAds, which looks up adManagerAdView and interButton
        // by id.
        setContentView(R.layout.activity_main_kotlin)

        startAds()
        startFirebase()
    }

    private fun privacyPolicy() {
        startActivity(Intent(baseContext, PrivacyPolicyActivity::class.java))
    }

    private fun startAds() {
        MobileAds.initialize(this) {}
        dbdBannerAd = DbdBannerAd(npa)
        val adManagerAdView: AdManagerAdView = findViewById(R.id.adManagerAdView)
        dbdBannerAd.showAd(adManagerAdView)
        dbdInterAd = DbdInterAd("/6499/example/interstitial",npa)
        // Loading here, once in onCreate, means a later button tap only shows the ad that was
        // already loaded.
        dbdInterAd.loadInterstitial(this)
        findViewById<Button>(R.id.interButton).setOnClickListener {
            dbdInterAd.showInterstitial(this) {}
        }
    }

    private fun startFirebase() {
        firebaseAnalytics = Firebase.analytics

        val bundle = Bundle()
        bundle.putString("key", "something")
        // One SELECT_ITEM event with a fixed "key" parameter is logged each time onCreate runs.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle)
    }
}
