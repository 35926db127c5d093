/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
 * calls. Loads always succeed, delivered later on the main looper; no ad is shown.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
