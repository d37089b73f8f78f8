// Stand-in for Google Mobile Ads (ad service, not served here whole): what initialize reports.
package com.google.android.gms.ads.initialization;

/**
 * Empty; the real status offers getAdapterStatusMap.
 */
public class InitializationStatus {
}
