/*
 * Runs 600 ms after the clock animation ends and shows the interstitial only if the activity is
 * not finishing, the ad is loaded, and showAds and adsRemoved are false; after showing it stores
 * the inverse of delayed.
 */
package com.ellalix.activity;

class InterstitialDelayRunnable implements Runnable {
    final ClockAnimationEndListener listener;
    private final boolean delayed;

    InterstitialDelayRunnable(ClockAnimationEndListener listener, boolean delayed) {
        this.listener = listener;
        this.delayed = delayed;
    }

    @Override
    public void run() {
        if ((!this.listener.activity.isFinishing()) && (this.listener.activity.interstitialAd.isLoaded()) && (!this.listener.activity.showAds) && (!this.listener.activity.adsRemoved)) {
            this.listener.activity.interstitialAd.show();

            this.listener.activity.preferences.edit().putBoolean("com.spinme.keyLoadInterstitialWithDelay", !delayed).commit();
        }
    }
}
