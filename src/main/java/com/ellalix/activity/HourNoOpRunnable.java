/*
 * Does nothing when run; HourHandTask posts it after a run without a step.
 */
package com.ellalix.activity;

class HourNoOpRunnable implements Runnable {
    final HourHandTask hourTask;

    HourNoOpRunnable(HourHandTask hourTask) {
        this.hourTask = hourTask;
    }

    @Override
    public void run() {
    }
}
