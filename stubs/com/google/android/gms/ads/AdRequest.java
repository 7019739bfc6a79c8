/* Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad request carries nothing, since no ad is ever filled. */
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code reported with every load: the stand-in never has an ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
