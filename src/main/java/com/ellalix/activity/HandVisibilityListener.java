/*
 * Animation callback that, when a fade on the clock hands ends, gives imgLongHand and imgShortHand
 * in MainActivity one visibility fixed at construction.
 */
package com.ellalix.activity;

import android.view.animation.Animation;

import com.ellalix.R;

/**
 * When the hands' fade ends, both hands take the given visibility.
 */
class HandVisibilityListener implements Animation.AnimationListener {
    final MainActivity activity;
    /**
     * One of View's visibility constants, applied unchanged to both hands.
     */
    private final int visibility;

    HandVisibilityListener(MainActivity activity, int visibility) {
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The hands are looked up by id on each end, so this listener keeps no references to them.
        this.activity.findViewById(R.id.imgLongHand).setVisibility(visibility);
        this.activity.findViewById(R.id.imgShortHand).setVisibility(visibility);
    }
}
