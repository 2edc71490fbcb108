// Stand-in for the Audience Network SDK's AudienceNetworkAds: no ad service runs here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
