/* Stand-in for Google Mobile Ads (com.google.android.gms.ads): callbacks for a shown full-screen ad. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
