// Stand-in for com.google.ads.consent.ConsentInfoUpdateListener (the old Google consent library, not
// served here).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
