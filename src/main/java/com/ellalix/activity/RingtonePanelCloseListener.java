/*
 * Animation callback that sets MainActivity's ringtonePanel to GONE once its closing animation
 * ends; start and repeat callbacks do nothing.
 */
package com.ellalix.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the sound panel's fade-out ends, the panel is gone; onKeyDown decides by its visibility.
 */
class RingtonePanelCloseListener implements Animation.AnimationListener {
    final MainActivity activity;

    RingtonePanelCloseListener(MainActivity activity) {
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
        // Hidden only at the end, so the panel stays on screen while the fade plays.
        this.activity.ringtonePanel.setVisibility(View.GONE);
    }
}
