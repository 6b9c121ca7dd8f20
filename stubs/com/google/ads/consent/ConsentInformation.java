// Stand-in for com.google.ads.consent.ConsentInformation (the old Google consent library, not served
// here): asks no server; consent is not required, so every update answers PERSONALIZED at once.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.PERSONALIZED);
    }
}
