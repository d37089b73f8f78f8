// Stand-in for Firebase Crashlytics (crash-report service, not served here): the type that the
// Kotlin screen declares; it calls no member.
package com.google.firebase.crashlytics;

/**
 * Empty; the real class offers getInstance and recordException.
 */
public class FirebaseCrashlytics {
}
