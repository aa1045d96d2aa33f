package com.ellalix.activity;

/**
 * Applies the minute hand rotation to the long hand on the UI thread.
 */
class MinuteRotateRunnable implements Runnable {
    final MinuteHandTask minuteTask;

    MinuteRotateRunnable(MinuteHandTask minuteTask) {
        this.minuteTask = minuteTask;
    }

    @Override
    public void run() {
        this.minuteTask.activity.longHandView.setRotation(this.minuteTask.activity.minuteHandRotation);
    }
}
