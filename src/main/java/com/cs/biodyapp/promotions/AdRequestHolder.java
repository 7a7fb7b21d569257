package com.cs.biodyapp.promotions;

import com.google.android.gms.ads.AdRequest;

/** The one ad request every banner and interstitial loads, built on first use. */
public class AdRequestHolder {

    private static AdRequest adRequest;

    public static synchronized AdRequest getAdRequest() {
        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();
        }
        return adRequest;
    }
}
