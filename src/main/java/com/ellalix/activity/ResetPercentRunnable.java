/*
 * Sets the dial back to 0 percent; SensorPollThread posts it each time it waits for spinReady.
 */
package com.ellalix.activity;

class ResetPercentRunnable implements Runnable {
    final SensorPollThread thread;

    ResetPercentRunnable(SensorPollThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.activity.rotationWidget.setPercent(0.0f);
    }
}
