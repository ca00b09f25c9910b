// Stand-in for the Google Mobile Ads SDK's AdListener, which no registry here serves: the two
// callbacks this app overrides, both empty.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
