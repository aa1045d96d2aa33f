/*
 * When the clock animation ends, hides the clock base and both hands, then tries to show the
 * interstitial ad, either 600 ms later through InterstitialDelayRunnable or at once, as a stored
 * preference flag picks.
 */
package com.ellalix.activity;

import android.view.View;
import android.view.animation.Animation;

import com.ellalix.R;

class ClockAnimationEndListener implements Animation.AnimationListener {
    final MainActivity activity;

    ClockAnimationEndListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.findViewById(R.id.imgClockBase).setVisibility(View.INVISIBLE);
        this.activity.findViewById(R.id.imgLongHand).setVisibility(View.INVISIBLE);
        this.activity.findViewById(R.id.imgShortHand).setVisibility(View.INVISIBLE);

        // Defaults to true, so the first showing is delayed; each ad actually shown inverts the
        // flag, alternating delayed and immediate showings, while a skipped ad leaves it
        // unchanged.
        boolean loadFirst = this.activity.preferences.getBoolean("com.spinme.keyLoadInterstitialWithDelay", true);
        if (loadFirst) {
            this.activity.handler.postDelayed(new InterstitialDelayRunnable(this, loadFirst), 600);
        } else if ((!this.activity.isFinishing()) &&
                (this.activity.interstitialAd.isLoaded()) &&
                (!this.activity.showAds) &&
                (!this.activity.adsRemoved)) {
            this.activity.interstitialAd.show();

            this.activity.preferences.edit().putBoolean("com.spinme.keyLoadInterstitialWithDelay", !loadFirst).commit();
        }
    }
}
