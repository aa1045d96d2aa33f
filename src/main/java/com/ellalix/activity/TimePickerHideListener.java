/*
 * Animation callback that sets MainActivity's timePickerPanel to GONE when its slide-out ends;
 * start and repeat callbacks are ignored.
 */
package com.ellalix.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the picker's slide-out ends, the picker panel is gone.
 */
class TimePickerHideListener implements Animation.AnimationListener {
    final MainActivity activity;

    TimePickerHideListener(MainActivity activity) {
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
        // Hidden only at the end, so the slide stays visible throughout.
        this.activity.timePickerPanel.setVisibility(View.GONE);
    }
}
