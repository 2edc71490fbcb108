// Stand-in for the Google Mobile Ads SDK's InitializationStatus: handed to the listener of
// MobileAds.initialize; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
