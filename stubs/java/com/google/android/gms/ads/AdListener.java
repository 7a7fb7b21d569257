// Stand-in for Google Mobile Ads' ad event listener (not served by any registry).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}
}
