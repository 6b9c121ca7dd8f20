// Stand-in for com.google.android.gms.ads.nativead.NativeAd (play-services-ads, not served here): no native
// ad is ever made, so only the type and its listener exist.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
