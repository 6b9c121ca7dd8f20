// Stand-in for com.google.android.gms.ads.AdListener (play-services-ads, not served here): the ad events a
// loader reports; here only a failed load (no fill).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
