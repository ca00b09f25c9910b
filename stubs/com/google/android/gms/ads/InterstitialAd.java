// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry here serves. No ad
// is fetched: loadAd marks it loaded at once, and show acts as if the child closed the ad at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Fires onAdClosed even when nothing is loaded; the SDK shows nothing then.
     */
    public void show() {
        loaded = false;
        listener.onAdClosed();
    }
}
