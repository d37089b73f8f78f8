// Stand-in for Google Mobile Ads (ad service, not served here whole): a load logs the request and
// posts onAdLoaded to the main thread, to the listener set by then; show() logs that it showed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(MobileAds.TAG, "interstitial load " + adUnitId + " " + request);
        // Always reports success; the real ad can call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Only logs; the real show opens a full-screen ad.
     */
    public void show() {
        Log.i(MobileAds.TAG, "interstitial show " + adUnitId);
    }
}
