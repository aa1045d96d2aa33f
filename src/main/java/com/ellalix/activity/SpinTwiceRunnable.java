/*
 * Posted by updateSpinState when in position with the dial within 50 percent either way: hides the
 * stand-up image and shows spin_2_times.
 */
package com.ellalix.activity;

import android.view.View;

import com.ellalix.R;

class SpinTwiceRunnable implements Runnable {
    final TutorialActivity activity;

    SpinTwiceRunnable(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.standUpImage.setVisibility(View.GONE);
        this.activity.instructionText.setText(this.activity.buildSpannedText(R.string.spin_2_times));
    }
}
