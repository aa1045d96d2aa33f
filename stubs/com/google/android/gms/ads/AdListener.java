// Stand-in for Google Mobile Ads' AdListener: the callbacks an ad reports to; each does nothing
// here, and subclasses override the ones they need.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
