/*
 * Posted by SpinDecayThread when the pending spin drains below zero; adds whatever pendingSpin
 * holds when it runs to the dial, ends the tutorial at 98 percent or more, and shows the spin-once
 * prompt above 50.
 */
package com.ellalix.activity;

import android.view.View;

import com.ellalix.R;

class DecayPercentRunnable implements Runnable {
    final SpinDecayThread thread;

    DecayPercentRunnable(SpinDecayThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.activity.rotationWidget.addPercent(this.thread.activity.pendingSpin);

        float percent = this.thread.activity.rotationWidget.getPercent();
        if (percent >= 98.0f)
            this.thread.activity.finishTutorial();
        else if (percent > 50.0f) {
            this.thread.activity.standUpImage.setVisibility(View.GONE);
            this.thread.activity.instructionText.setText(this.thread.activity.buildSpannedText(R.string.spin_1_time));
        }
    }
}
