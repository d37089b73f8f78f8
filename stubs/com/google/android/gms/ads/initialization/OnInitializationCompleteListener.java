// Stand-in for Google Mobile Ads (ad service, not served here whole).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
