// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads, not served here): no ad service
// starts, so there is nothing to initialize or configure.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
