// Stand-in for Google Mobile Ads (ad service, not served here whole): logs under the tag "MobileAds".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static final String TAG = "MobileAds";

    public static void initialize(Context context, String applicationId) {
        Log.i(TAG, "initialize " + applicationId);
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialize");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Completes at once with an empty status; the real one reports each adapter's
                // state.
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }
}
