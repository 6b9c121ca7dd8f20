// Stand-in for com.google.android.gms.ads.RequestConfiguration (play-services-ads, not served here):
// no ad is ever requested with it, so it holds nothing.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final String MAX_AD_CONTENT_RATING_PG = "PG";

    public static class Builder {
        public Builder setMaxAdContentRating(String rating) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
