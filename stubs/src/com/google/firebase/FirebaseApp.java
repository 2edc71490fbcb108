// Stand-in for Firebase's FirebaseApp: no Firebase service runs here; initializeApp makes the one
// default app of the process and logs that it did.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /**
     * Never null here, while the SDK's call returns null when the app's resources hold no Firebase
     * options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
            Log.d("FirebaseApp", "initialized for " + context.getPackageName());
        }
        return defaultApp;
    }
}
