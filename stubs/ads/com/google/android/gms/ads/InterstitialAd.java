// Stand-in for Google Mobile Ads (not on Maven Central): only what the screens call.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads here: each load reports onAdFailedToLoad on the main looper.
 */
public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // The screens set the listener after loadAd.
        AdRequest.failToLoad(() -> adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing here, unlike the SDK.
     */
    public void show() {
    }
}
