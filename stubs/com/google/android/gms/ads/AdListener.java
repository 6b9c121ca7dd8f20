// Stand-in for com.google.android.gms.ads.AdListener (play-services-ads, not served here): the ad events a
// loader reports; no ad loads here, so none is reported.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
