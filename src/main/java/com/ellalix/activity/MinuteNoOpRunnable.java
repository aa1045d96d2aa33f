/*
 * Does nothing when run; MinuteHandTask posts it after a run without a step.
 */
package com.ellalix.activity;

class MinuteNoOpRunnable implements Runnable {
    final MinuteHandTask minuteTask;

    MinuteNoOpRunnable(MinuteHandTask minuteTask) {
        this.minuteTask = minuteTask;
    }

    @Override
    public void run() {
    }
}
