/*
 * Banner loading plus the shared request builder adRequest, which DbdInterAd also calls, so
 * banners and interstitials carry the same AdMob adapter extras.
 */
package com.tortavio.chickenpiano.ui.ads

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

/**
 * Loads a banner into the given view, capped at the G content rating and non-personalised when
 * [npa] is set.
 */
class DbdBannerAd(private val npa: Boolean) {

    fun showAd(adView: AdManagerAdView) {
        adView.loadAd(adRequest(npa))
    }
}

/** The request that the Kotlin screen's ads load, with the extras that the Java screens set. */
internal fun adRequest(npa: Boolean): AdRequest {
    val extras = Bundle()
    extras.putString("max_ad_content_rating", "G")
    // With npa false the extras are {max_ad_content_rating=G}; with npa true they gain npa=1,
    // which the screen tests look for.
    if (npa) {
        extras.putString("npa", "1")
    }
    return AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
}
