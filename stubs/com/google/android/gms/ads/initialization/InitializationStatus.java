/* Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization): status passed when initialization completes (no adapters). */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
