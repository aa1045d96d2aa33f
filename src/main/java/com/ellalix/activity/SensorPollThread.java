/*
 * Background loop that turns changes in the device's azimuth into spin increments. Each pass waits
 * on spinLock until spinReady, compares orientationValues[0] with lastOrientation, posts the
 * change to SpinProgressUpdater or, if spinning stopped meanwhile, zeroes pendingSpin and posts
 * PercentRestorer, then sleeps 10 ms and waits on pauseLock while paused.
 */
package com.ellalix.activity;

import android.os.SystemClock;

class SensorPollThread extends Thread {
    final TutorialActivity activity;

    SensorPollThread(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (this.activity.running) {
            synchronized (this.activity.spinLock) {
                // Each wait that ends with spinReady still false posts another reset, keeping the
                // dial at zero.
                while (!this.activity.spinReady) {
                    this.activity.handler.post(new ResetPercentRunnable(this));
                    try {
                        this.activity.spinLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            float angle = this.activity.orientationValues[0];
            // Example: 100 to 130 gives 30, but 100 to 170, or a wrap from 359 to 1, gives 0 while
            // lastOrientation still moves.
            float delta = angle - this.activity.lastOrientation;
            float increment = 0.0f;

            // Jumps of more than 50 degrees are ignored
            if ((delta > 50.0f) || (delta < -50.0f)) {
                this.activity.lastOrientation = angle;
            } else {
                this.activity.lastOrientation = angle;
                increment = delta;
            }

            if (this.activity.spinReady) {
                this.activity.handler.post(new SpinProgressUpdater(this, increment));
            } else {
                this.activity.lastOrientation = angle;
                this.activity.pendingSpin = 0.0f;

                this.activity.handler.post(new PercentRestorer(this));
            }

            SystemClock.sleep(10L);

            synchronized (this.activity.pauseLock) {
                while (this.activity.paused) {
                    try {
                        this.activity.pauseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
