// Stand-in for Google Mobile Ads (ad service, not served here whole).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
