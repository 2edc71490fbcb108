// Stand-in for Firebase's FirebaseAnalytics: nothing is sent anywhere; each event and user property
// the app gives is written to the log (tag "FirebaseAnalytics").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * This overload and trackEvent have no SDK counterpart; the SDK's FirebaseAnalytics logs
     * events only with a Bundle.
     */
    public void logEvent(String name, String value) {
        Log.d(TAG, "event " + name + ": " + value);
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "event " + name + ": " + params);
    }

    public void trackEvent(String category, String action) {
        Log.d(TAG, "event " + category + ": " + action);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "user property " + name + " = " + value);
    }
}
