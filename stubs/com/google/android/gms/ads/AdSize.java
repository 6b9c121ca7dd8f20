// Stand-in for com.google.android.gms.ads.AdSize (play-services-ads, not served here): a banner height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    public AdSize(int height) {
        this.height = height;
    }

    /** The anchored adaptive banner: a 50 dp height at any width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(50);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
