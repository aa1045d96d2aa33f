/*
 * Timer task that steps the minute hand one degree per run toward the alarm minute's angle, by the
 * shorter way round, and stamps lastUpdateTime on every run. It changes minuteHandRotation on the
 * timer's thread, posts MinuteRotateRunnable to the front of the handler queue whenever the angle
 * differs from the target, and posts MinuteNoOpRunnable whenever no step was taken.
 */
package com.ellalix.activity;

import java.util.TimerTask;

class MinuteHandTask extends TimerTask {
    final MainActivity activity;

    MinuteHandTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean moved = true;
        // Example: minute 45 gives 360 * 0.75 = 270 degrees.
        int targetAngle = (int) (360.0f * (this.activity.alarmMinute / 60.0f));

        this.activity.lastUpdateTime = System.currentTimeMillis();

        if (this.activity.minuteHandRotation != targetAngle) {
            int delta = this.activity.minuteHandRotation - targetAngle;

            while (delta >= 360 || delta <= -360) {
                if (delta >= 360) {
                    delta -= 360;
                } else if (delta < 360) {
                    delta += 360;
                }
            }

            // From 350 toward 10, delta 340 is at least 180, so the angle climbs past 360 instead
            // of sweeping back.
            if (delta > 0) {
                if (delta >= 180) {
                    this.activity.minuteHandRotation = this.activity.minuteHandRotation + 1;
                } else {
                    this.activity.minuteHandRotation = this.activity.minuteHandRotation - 1;
                }
            } else if (delta < 0) {
                if (delta >= -180) {
                    this.activity.minuteHandRotation = this.activity.minuteHandRotation + 1;
                } else {
                    this.activity.minuteHandRotation = this.activity.minuteHandRotation - 1;
                }
            } else {
                moved = false;
            }

            this.activity.handler.postAtFrontOfQueue(new MinuteRotateRunnable(this));
        } else {
            moved = false;
        }

        if (!moved)
            this.activity.handler.postAtFrontOfQueue(new MinuteNoOpRunnable(this));
    }

}
