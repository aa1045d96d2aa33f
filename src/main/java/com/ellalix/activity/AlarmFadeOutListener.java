/*
 * Animation callback that sets MainActivity's obscureView to GONE once its fade-out finishes;
 * start and repeat callbacks do nothing.
 */
package com.ellalix.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the overlay's fade-out (alarm switched off) ends, the overlay is gone.
 */
class AlarmFadeOutListener implements Animation.AnimationListener {
    final MainActivity activity;

    AlarmFadeOutListener(MainActivity activity) {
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
        // GONE rather than INVISIBLE, so the overlay also gives up its layout space.
        this.activity.obscureView.setVisibility(View.GONE);
    }
}
