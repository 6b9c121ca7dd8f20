// Stand-in for com.google.ads.consent.ConsentStatus (the old Google consent library, not served here).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
