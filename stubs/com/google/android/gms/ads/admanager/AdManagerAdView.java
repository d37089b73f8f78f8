// Stand-in for Google Mobile Ads (ad service, not served here whole): the Ad Manager banner that
// a layout inflates.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdView;

public class AdManagerAdView extends AdView {
    /**
     * Only the layout constructor exists; the real class also takes just a Context.
     */
    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
