/*
 * Wraps one interstitial ad unit: loadInterstitial starts a load whose listener sets loaded, and
 * showInterstitial shows the ad only after that, so a load must come first.
 */
package com.tortavio.chickenpiano.ui.ads

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

/** An interstitial for one ad unit: loaded ahead, shown once it has loaded. */
class DbdInterAd(private val adUnitId: String, private val npa: Boolean) {

    private var interstitialAd: InterstitialAd? = null
    private var loaded = false

    fun loadInterstitial(activity: Activity) {
        // Cleared first so a flag left by an earlier ad can't expose the unfinished new one.
        loaded = false
        val ad = InterstitialAd(activity)
        ad.setAdUnitId(adUnitId)
        ad.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                loaded = true
            }
        })
        ad.loadAd(adRequest(npa))
        interstitialAd = ad
    }

    /** Shows the interstitial if it has loaded, then runs [callback] either way. */
    fun showInterstitial(activity: Activity, callback: () -> Unit) {
        if (loaded) {
            // Reset before showing, so one load gives at most one show.
            loaded = false
            interstitialAd?.show()
        }
        callback()
    }
}
