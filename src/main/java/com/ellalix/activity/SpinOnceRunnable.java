/*
 * Posted by updateSpinState once the dial passes 50 percent either way: hides the stand-up image
 * and shows the spin_1_time prompt.
 */
package com.ellalix.activity;

import android.view.View;

import com.ellalix.R;

class SpinOnceRunnable implements Runnable {
    final TutorialActivity activity;

    SpinOnceRunnable(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.standUpImage.setVisibility(View.GONE);
        this.activity.instructionText.setText(this.activity.buildSpannedText(R.string.spin_1_time));
    }
}
