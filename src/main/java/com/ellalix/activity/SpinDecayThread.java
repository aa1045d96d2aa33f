package com.ellalix.activity;

import android.os.SystemClock;

/**
 * The loop ends once the activity is destroyed. Pending spin is drained at 35 per second, and each
 * loop is padded to about 16 ms.
 */
class SpinDecayThread extends Thread {
    final TutorialActivity activity;

    SpinDecayThread(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.lastUptime = SystemClock.uptimeMillis();

        while (this.activity.running) {
            long now = SystemClock.uptimeMillis();

            long delta = now - this.activity.lastUptime;

            // Steps only after more than 5 ms. For example, 16 ms gives deltaSecs 0.016 and a
            // penalty of 0.56.
            if (delta > this.activity.minFrameMs) {
                float deltaSecs = (now - this.activity.lastUptime) * 0.001f;

                this.activity.lastUptime = now;

                if (this.activity.pendingSpin != 0.0f) {
                    float penalty = deltaSecs * 35.0f;

                    this.activity.pendingSpin -= penalty;
                    // Overshooting below zero resets the remaining spin to 0 and the speed to 3.
                    if (this.activity.pendingSpin < 0.0f) {
                        this.activity.rotationWidget.post(new DecayPercentRunnable(this));

                        this.activity.pendingSpin = 0.0f;
                        this.activity.targetSpeed = 3.0f;
                    } else {
                        this.activity.rotationWidget.post(new DecayStepRunnable(this, penalty));

                        this.activity.targetSpeed += deltaSecs * 10.0f;
                        this.activity.targetSpeed = Math.min(this.activity.targetSpeed, 35.0f);
                    }
                }
            }

            // InterruptedException is swallowed, so an interrupt only cuts the current sleep
            // short; the loop ends on running.
            if (delta < this.activity.sleepMs) {
                try {
                    Thread.sleep(this.activity.sleepMs - delta);
                } catch (InterruptedException e) {
                }
            }
        }

    }
}
