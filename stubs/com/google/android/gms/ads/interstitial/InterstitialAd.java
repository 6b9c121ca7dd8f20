// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (play-services-ads, not served here):
// load finds no ad, so its callback is never given one.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    }

    public abstract void show(Activity activity);
}
