// Stand-in for Google Mobile Ads' InterstitialAd: there is no ad server here, so every load
// succeeds and show() displays nothing; both are reported to the listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    // The unit id would only matter to an ad server.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless an ad is loaded; otherwise uses it up and reports it closed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // onAdClosed comes at once with no onAdOpened, unlike Google Mobile Ads, which closes only
        // when the user dismisses the ad.
        handler.post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
