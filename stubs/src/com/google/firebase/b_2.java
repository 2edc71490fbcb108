// Stand-in for the Firebase class that the widget service calls as b_2.a(Context): it initialises
// Firebase as FirebaseApp.initializeApp does.
package com.google.firebase;

import android.content.Context;

public class b_2 {

    public static void a(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
