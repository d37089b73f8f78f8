// Stand-in for Google Mobile Ads (ad service, not served here whole): a banner view that logs
// what it loads and tells its listener on the main thread, as the service would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Only logs; the real view fetches and displays an ad and notifies an AdListener, which this
     * stub lacks.
     */
    public void loadAd(AdRequest request) {
        Log.i(MobileAds.TAG, "banner load " + adUnitId + " " + adSize + " " + request);
    }

    public void pause() {
        Log.i(MobileAds.TAG, "banner pause " + adUnitId);
    }

    public void resume() {
        Log.i(MobileAds.TAG, "banner resume " + adUnitId);
    }

    public void destroy() {
        Log.i(MobileAds.TAG, "banner destroy " + adUnitId);
    }
}
