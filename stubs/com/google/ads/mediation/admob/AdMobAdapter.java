// Stand-in for Google Mobile Ads' AdMob adapter (ad service, not served here whole): the class
// that network extras are keyed by.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
