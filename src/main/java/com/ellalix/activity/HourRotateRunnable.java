package com.ellalix.activity;

/**
 * Applies the hour hand rotation to the short hand on the UI thread.
 */
class HourRotateRunnable implements Runnable {
    final HourHandTask hourTask;

    HourRotateRunnable(HourHandTask hourTask) {
        this.hourTask = hourTask;
    }

    @Override
    public void run() {
        this.hourTask.activity.shortHandView.setRotation(this.hourTask.activity.hourHandRotation);
    }
}
