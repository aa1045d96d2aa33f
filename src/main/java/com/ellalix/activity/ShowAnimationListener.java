/*
 * Makes MainActivity's ringtone panel visible as soon as the animation starts, so it shows for the
 * whole animation; repeat and end leave it untouched.
 */
package com.ellalix.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ShowAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.ringtonePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
